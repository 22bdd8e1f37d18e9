/*
 * Drives screens that talk to the stub server: address selection, card upload, the payment page
 * and feedback. It checks both what the app shows, such as toasts, finishing screens and the card
 * back, and what the server stored in its numbered kind-N folders under received. Server answers
 * flagged as errors ("Missing ...") and an address nobody listens on must both leave the screen
 * open. The store folder and its counter are shared across tests and kinds, so results are found
 * by the newest folder of a kind rather than by a fixed name.
 */
package com.zensatia.snapcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatia.snapcard.activity.ActivitySignature;
import com.zensatia.snapcard.activity.Activity_Address;
import com.zensatia.snapcard.activity.Activity_SelectAddress;
import com.zensatia.snapcard.activity.MainActivity;
import com.zensatia.snapcard.activity.PayMentGateWay;
import com.zensatia.snapcard.activity.ShowImageActivity;
import com.zensatia.snapcard.activity.SingleTemplateActivity;
import com.zensatia.snapcard.util.AppConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ServerJobsTest extends AppTest {

    /**
     * The server writes each received field's raw bytes to a file named after the field.
     */
    static String text(File folder, String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Scans kind-1 to kind-99 and keeps the highest one that exists, or null when none does. The
     * server's counter is shared by contact and upload, so a kind's numbers have gaps (contact-1
     * then upload-2 leaves no upload-1), which is why the loop does not stop at the first missing
     * folder.
     */
    static File newest(String kind) {
        File found = null;
        for (int n = 1; n < 100; n++) {
            File folder = new File(received, kind + "-" + n);
            found = folder.exists() ? folder : found;
        }
        return found;
    }

    @Test
    public void pickedAddressClosesBothAddressScreensAndShowsOnTheCardsBack() throws Exception {
        ShowImageActivity preview = preview(false);
        click(preview, R.id.show_image_btn_address);
        Activity_Address address = next(preview);
        click(address, R.id.address_btn_select);
        Activity_SelectAddress select = next(address);
        final ListView list = (ListView) select.findViewById(R.id.listViewContacts);
        // The list is filled from the server's address answer off the main thread, so the test
        // waits until the adapter holds the three addresses it expects.
        waitFor("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Builds the view for position 1, the second address, without needing the ListView to lay
        // it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Ben Okafor", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals("Leeds", ((TextView) row.findViewById(R.id.textCity)).getText().toString());

        // Selecting position 1 and tapping next must finish both the selection screen and the
        // address screen beneath it.
        list.performItemClick(row, 1, 0);
        tapNext(select);
        assertTrue(select.isFinishing() && address.isFinishing());

        click(preview, R.id.show_image_btn_flip);
        // The card back is a framework fragment, not a support one, so it is flushed through
        // getFragmentManager before its text is read.
        preview.getFragmentManager().executePendingTransactions();
        assertEquals("Ben Okafor\n4 Mill Lane\nLeeds\nWest Yorkshire\nLS1 4AP",
                ((TextView) preview.findViewById(R.id.card_back_address)).getText().toString());
    }

    @Test
    public void signedInUploadIsStoredByTheServer() throws Exception {
        ShowImageActivity preview = preview(true);
        // The flags are written after the preview exists, because they are read only when next is
        // tapped.
        preview.getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        preview.getSharedPreferences("addr_pref", Context.MODE_PRIVATE).edit().putString("full_address", "Ana Lopez\nPortsmouth").commit();
        tapNext(preview);
        // The upload answer arrives asynchronously, so the test waits for the preview to finish
        // instead of asserting right away.
        waitFor("the upload", preview::isFinishing);

        assertEquals("Your card has been uploaded", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        File stored = newest("upload");
        // The stored parts must match the source files byte for byte, which holds because the
        // server splits the multipart body in ISO-8859-1.
        assertArrayEquals(Files.readAllBytes(SingleTemplateActivity.imgSourceFile.toPath()),
                Files.readAllBytes(new File(stored, "snapcard").toPath()));
        assertArrayEquals(Files.readAllBytes(ActivitySignature.signSourceFile.toPath()),
                Files.readAllBytes(new File(stored, "signature").toPath()));
        assertEquals("Hello\n\nWish you were here", text(stored, "message"));
        assertEquals("Ana Lopez\nPortsmouth", text(stored, "address"));
    }

    @Test
    public void uploadWithoutSigningInSendsNothing() throws Exception {
        ShowImageActivity preview = preview(true);
        // Null when no upload has been stored yet; the comparison below still holds in that case
        // if nothing new arrives.
        File before = newest("upload");
        tapNext(preview);
        assertEquals("Please login to avail this", ShadowToast.getTextOfLatestToast());
        assertEquals(before, newest("upload"));
        assertTrue(!preview.isFinishing());
    }

    @Test
    public void uploadAnswerWithAnErrorIsShownAndTheCardStays() throws Exception {
        ShowImageActivity preview = preview(false);
        preview.getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        // the server refuses an upload without an address
        tapNext(preview);
        waitFor("the answer", () -> "Missing address".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!preview.isFinishing());

        // nor is a server that can't be reached taken for one that answered
        AppConstants.BASE_URL = "http://127.0.0.1:1/";
        // Nothing is expected to listen on loopback port 1, so the request fails without any
        // answer rather than getting an error message.
        tapNext(preview);
        waitFor("the failure", () -> "The card could not be uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!preview.isFinishing());
    }

    @Test
    public void paymentOpensTheGatewayPageWhichAnswersUnpaid() throws Exception {
        ShowImageActivity preview = preview(false);
        click(preview, R.id.show_image_btn_payment);
        PayMentGateWay payment = next(preview);
        ViewGroup content = (ViewGroup) payment.findViewById(android.R.id.content);
        // The payment WebView is the first child of the content view, and its shadow records the
        // last URL loaded.
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "payment", url);
        // The test fetches the page itself from the stub server, since the shadowed WebView only
        // records the URL it was given.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Status: unpaid"));
    }

    @Test
    public void feedbackIsPrefilledSentAndAnswered() throws Exception {
        // Written before start() so that the feedback form is prefilled from them when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preference_USER", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Sam Carter").putString("user_mail", "sam@example.com").commit();
        MainActivity main = start();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(5).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Sam Carter", ((EditText) main.findViewById(R.id.feed_ed_name)).getText().toString());
        assertEquals("sam@example.com", ((EditText) main.findViewById(R.id.feed_ed_mail)).getText().toString());

        click(main, R.id.feed_btn_send);
        // The message field is still empty, so the toast shows the server's own "Missing message"
        // answer and no folder is stored.
        waitFor("the error", () -> "Missing message".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) main.findViewById(R.id.feed_ed_message)).setText("Lovely cards");
        click(main, R.id.feed_btn_send);
        waitFor("the answer", () -> "Thank you, your message has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // Only the second send is stored, so the newest contact folder holds its name and message.
        File stored = newest("contact");
        assertEquals("Sam Carter", text(stored, "name"));
        assertEquals("Lovely cards", text(stored, "message"));

        // Aims at a port where nothing is expected to listen, so the next send fails and the
        // failure toast must show.
        AppConstants.BASE_URL = "http://127.0.0.1:1/";
        click(main, R.id.feed_btn_send);
        waitFor("the failure", () -> "Feedback could not be sent".equals(ShadowToast.getTextOfLatestToast()));

        // the answer still shows after the form has been left for the home screen
        AppConstants.BASE_URL = server.baseUrl();
        // Clicked directly and then left for home through drawer row 0 at once, so the answer
        // arrives after the feedback fragment is gone.
        main.findViewById(R.id.feed_btn_send).performClick();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor("the answer", () -> "Thank you, your message has been sent".equals(ShadowToast.getTextOfLatestToast()));
    }
}
