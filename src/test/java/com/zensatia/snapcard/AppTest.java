package com.zensatia.snapcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.view.MotionEvent;

import com.facebook.FacebookSdk;
import com.zensatia.snapcard.activity.ActivitySignature;
import com.zensatia.snapcard.activity.Activity_Message;
import com.zensatia.snapcard.activity.LoginActivity;
import com.zensatia.snapcard.activity.MainActivity;
import com.zensatia.snapcard.activity.photoactivity;
import com.facebook.login.LoginManager;
import com.zensatia.snapcard.activity.ShowImageActivity;
import com.zensatia.snapcard.activity.SingleTemplateActivity;
import com.zensatia.snapcard.util.AppConstants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app from its screens as a person would, against the stub server on a free loopback
 * port: each screen another one starts is created from the intent it was started with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static StubServer server;
    protected static File received;

    @BeforeClass
    public static void startServer() throws Exception {
        received = Files.createTempDirectory("stub-received").toFile();
        server = new StubServer(new File("stubs/server/data"), received);
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppConstants.BASE_URL = server.baseUrl();
        AppConstants.INSTAGRAM_URL = server.baseUrl() + "instagram/";
        FacebookSdk.GRAPH_URL = server.baseUrl() + "graph/";
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // a new process starts with none of the app's static state
        SingleTemplateActivity.img_to_edit = null;
        photoactivity.filterFlag = 0;
        Activity_Message.sign = null;
        LoginActivity.isFacebook = false;
        LoginManager.getInstance().logOut();
    }

    /** The app as its launcher starts it: the manifest's launcher activity. */
    protected static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Home, then the one-photo card. */
    protected static SingleTemplateActivity oneCard() {
        MainActivity main = start();
        click(main, R.id.home_btn_single);
        return next(main);
    }

    /** The one-photo card, its photo slot, the gallery, and a photo of this colour. */
    protected static SingleTemplateActivity oneCardWithPhoto(int color) throws Exception {
        SingleTemplateActivity single = oneCard();
        String path = photo(new File(single.getCacheDir(), "pick.png"), 400, 300, color).getPath();
        MediaStoreStandIn.paths = new String[]{path};
        click(single, R.id.single_landscape_add_photo);
        picked(single, "content://media/external/images/media/1");
        return single;
    }

    /** The open dialog's gallery, and the gallery's answer: this content URI. */
    protected static void picked(Activity activity, String uri) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        settle();
    }

    protected static void tapNext(Activity activity) {
        activity.getActionBar().getCustomView().performClick();
        settle();
    }

    /** The message screen, with a title and a message, and when asked a signature drawn after them. */
    protected static Activity_Message message(boolean signed) throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        tapNext(single);
        Activity_Message message = next(single);
        ((EditText) message.findViewById(R.id.message_ed_title)).setText("Hello");
        ((EditText) message.findViewById(R.id.message_ed_message)).setText("Wish you were here");
        if (signed) {
            click(message, R.id.message_btn_sign);
            ActivitySignature signature = next(message);
            View pad = ((ViewGroup) signature.findViewById(R.id.sign_pad)).getChildAt(0);
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
            click(signature, R.id.sign_btn_save);
            message = next(signature);
        }
        return message;
    }

    protected static ShowImageActivity preview(boolean signed) throws Exception {
        Activity_Message message = message(signed);
        tapNext(message);
        return next(message);
    }

    /** The screen that this one started last, created from that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            settle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs what the main thread has due, a layout pass included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The camera this screen asked for last: it writes a photo of this colour where it is told. */
    protected static void camera(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(photo(new File(activity.getCacheDir(), "shot.png"), 300, 200, color).toPath(), out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** A PNG of one colour, as the gallery or the camera would leave it. */
    protected static File photo(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colour the view draws at this point. */
    protected static int pixel(View view, int x, int y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        return shown.getPixel(x, y);
    }

    protected static int centreColour(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    protected static void assertShows(ViewGroup slot, int color) {
        settle();
        assertEquals("the slot shows one photo", 1, slot.getChildCount());
        assertEquals(Integer.toHexString(color), Integer.toHexString(centreColour(slot)));
    }

    protected static final int RED = Color.rgb(200, 30, 30);

    /**
     * Stands in for the device's MediaStore provider: every image query answers the file paths
     * in "paths", oldest first, with the columns it asks for. An insert adds a new file's row, the
     * newest, and content://media/.../N opens the Nth path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        public static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals("_data") ? path : "0";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths = Arrays.copyOf(paths, paths.length + 1);
            paths[paths.length - 1] = new File(getContext().getCacheDir(), "media" + paths.length).getPath();
            return Uri.withAppendedPath(uri, String.valueOf(paths.length));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(paths[Integer.parseInt(uri.getLastPathSegment()) - 1]),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
