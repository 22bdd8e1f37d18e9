/*
 * Stand-in for the app's own API server (AppConstants.BASE_URL), which can't be had here, and for
 * the Graph and Instagram APIs that the Facebook stand-in and ActivityInstagram call. JDK only.
 * It serves the files under stubs/server/data and keeps what it receives in a store folder:
 *   GET  address             the user's addresses
 *   POST contact             name, email and message: stored
 *   POST upload              multipart snapcard, message, address, signature: stored
 *   GET  payment             the payment gateway's page, a billing stand-in that answers unpaid
 *   GET  graph/PATH          Graph answers from data/graph/PATH.json
 *   GET  instagram/PATH      Instagram answers from data/instagram/PATH.json
 *   GET  images/NAME         the images those answers point at
 * In the served JSON "{base}" stands for this server's own address.
 * Run: java stubserver.StubServer PORT [STORE_DIR]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    final File data;
    final File store;
    HttpServer server;
    int received;

    public StubServer(File data, File store) {
        this.data = data;
        this.store = store;
    }

    /** Starts on this loopback port, or on a free one for 0, and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.contains("..")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (post && path.equals("contact")) {
            Map<String, byte[]> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"),
                            URLDecoder.decode(kv[1], "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
            answer(exchange, form, new String[]{"name", "email", "message"}, "contact",
                    "Thank you, your message has been sent");
        } else if (post && path.equals("upload")) {
            answer(exchange, multipart(exchange), new String[]{"snapcard", "message", "address", "signature"},
                    "upload", "Your card has been uploaded");
        } else if (path.equals("address")) {
            serve(exchange, new File(data, "address.json"));
        } else if (path.equals("payment")) {
            serve(exchange, new File(data, "payment.html"));
        } else if (path.startsWith("graph/") || path.startsWith("instagram/")) {
            serve(exchange, new File(data, path + ".json"));
        } else {
            serve(exchange, new File(data, path));
        }
    }

    /** Stores the fields in a folder of their own when none is missing or empty. */
    void answer(HttpExchange exchange, Map<String, byte[]> fields, String[] required, String kind,
                String done) throws IOException {
        for (String name : required) {
            if (fields.get(name) == null || fields.get(name).length == 0) {
                json(exchange, "true", "Missing " + name);
                return;
            }
        }
        File folder;
        synchronized (this) {
            folder = new File(store, kind + "-" + (++received));
        }
        folder.mkdirs();
        for (Map.Entry<String, byte[]> field : fields.entrySet()) {
            Files.write(new File(folder, field.getKey()).toPath(), field.getValue());
        }
        json(exchange, "false", done);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so the parts' bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    void serve(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", bytes);
        } else {
            String text = new String(bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl());
            send(exchange, 200, name.endsWith(".html") ? "text/html" : "application/json",
                    text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void json(HttpExchange exchange, String error, String message) throws IOException {
        String body = "{\"error\":\"" + error + "\",\"message\":\"" + message.replace("\"", "\\\"") + "\"}";
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File here = new File("stubs/server/data");
        StubServer stub = new StubServer(here, new File(args.length > 1 ? args[1] : "target/stub-received"));
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + stub.baseUrl());
    }
}
