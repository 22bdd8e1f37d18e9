/*
 * Checks, under Robolectric, that the main screen opens on the home fragment with two card buttons
 * and a six-row drawer, that drawer rows either swap the fragment in container_body or leave it in
 * place, that row text colours follow the "isLogin" preference, and that the contact screen's
 * message, mail and call actions start the expected activities. The helpers row and shown read a
 * drawer row's title and the fragment currently shown, and every test builds on them.
 */
package com.zensatia.snapcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.zensatia.snapcard.activity.ContactUsFragment;
import com.zensatia.snapcard.activity.DoubleTemplateActivity;
import com.zensatia.snapcard.activity.FeedbackFragment;
import com.zensatia.snapcard.activity.Fragment_Drafts;
import com.zensatia.snapcard.activity.HomeFragment;
import com.zensatia.snapcard.activity.LoginActivity;
import com.zensatia.snapcard.activity.MainActivity;
import com.zensatia.snapcard.activity.SingleTemplateActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.zensatia.snapcard.activity.Activity_Contact_Message;
import com.zensatia.snapcard.activity.Activity_Send_Mail;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

public class HomeAndDrawerTest extends AppTest {

    /**
     * The position is a child index of the laid-out drawer, not an adapter position; past the
     * laid-out rows getChildAt returns null and the lookup throws.
     */
    static TextView row(MainActivity main, int position) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.drawerList);
        return (TextView) drawer.getChildAt(position).findViewById(R.id.title);
    }

    /**
     * Null when nothing has been put in container_body yet.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void startShowsTheCardChoicesAndTheDrawer() {
        MainActivity main = start();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("One-photo card", ((Button) main.findViewById(R.id.home_btn_single)).getText());
        assertEquals("Two-photo card", ((Button) main.findViewById(R.id.home_btn_double)).getText());
        // All six rows are laid out at once, which row() depends on for every index used below.
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.drawerList)).getChildCount());
        assertEquals("Saved Drafts", row(main, 1).getText());

        click(main, R.id.home_btn_single);
        assertTrue(next(main) instanceof SingleTemplateActivity);
        click(main, R.id.home_btn_double);
        assertTrue(next(main) instanceof DoubleTemplateActivity);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = start();
        // Each entry pairs with the same index in rows, and null means that row must leave the
        // very same fragment instance showing.
        Class<?>[] screens = {Fragment_Drafts.class, null, null, ContactUsFragment.class,
                FeedbackFragment.class, HomeFragment.class};
        // For example, i = 1 clicks row 2 and expects the fragment unchanged, while i = 5 clicks
        // row 0 last and expects HomeFragment back.
        int[] rows = {1, 2, 3, 4, 5, 0};
        for (int i = 0; i < rows.length; i++) {
            Fragment before = shown(main);
            ((android.view.View) row(main, rows[i]).getParent().getParent()).performClick();
            // Runs the fragment replacement now, so shown() sees the new fragment instead of the
            // one before the click.
            main.getSupportFragmentManager().executePendingTransactions();
            if (screens[i] == null) {
                assertEquals("row " + rows[i] + " keeps the screen", before, shown(main));
            } else {
                assertEquals(screens[i], shown(main).getClass());
            }
        }
        // Only one started activity is checked, after the whole loop, so this does not pin which
        // row launched LoginActivity.
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void rowsAreStyledByTheLoginFlag() {
        Context context = RuntimeEnvironment.getApplication();
        int grey = context.getResources().getColor(R.color.drawerGrey);
        int primary = context.getResources().getColor(R.color.textColorPrimary);

        MainActivity loggedOut = start();
        assertEquals(grey, row(loggedOut, 1).getCurrentTextColor());
        assertEquals(primary, row(loggedOut, 4).getCurrentTextColor());

        // commit() writes synchronously, so the second start() reads the flag as true while the
        // first activity keeps the colours it was built with.
        context.getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        MainActivity loggedIn = start();
        // Logged in, the test only requires the colours to differ from the logged-out ones, not
        // any particular colour.
        assertTrue(row(loggedIn, 1).getCurrentTextColor() != grey);
        assertTrue(row(loggedIn, 4).getCurrentTextColor() != primary);
        assertEquals("Contact Us", row(loggedIn, 4).getText());
    }

    @Test
    public void contactUsOpensTheFormTheMailAndCallsAfterYes() {
        MainActivity main = start();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(4).performClick();
        // The Contact Us fragment must be attached before its buttons can be found through
        // main.findViewById.
        main.getSupportFragmentManager().executePendingTransactions();

        click(main, R.id.contact_btn_message);
        Activity_Contact_Message form = next(main);
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FeedbackFragment);

        click(main, R.id.contact_btn_mail);
        Activity_Send_Mail mail = next(main);
        ((EditText) mail.findViewById(R.id.mail_ed_subject)).setText("Order");
        click(mail, R.id.mail_btn_send);
        // The started intent carries the mail intent in EXTRA_INTENT, the layout
        // Intent.createChooser uses, so subject and recipient are read from that inner intent.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Order", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("contact@snapcard.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(main, R.id.contact_btn_call);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work, so a call started late by the "no" button would still
        // show up in the check below.
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.contact_btn_call);
        // After "yes" the next started activity must be the call itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
    }
}
