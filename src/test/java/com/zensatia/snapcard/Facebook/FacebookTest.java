/*
 * Robolectric tests of the Facebook and Instagram screens run against a StubServer that serves
 * files under src/test/resources. FacebookSdk.GRAPH_URL is pointed at different stub graphs
 * (nomail, nocover, bare) or at a port that cannot be reached, to cover missing data and failure.
 * Requests run asynchronously, so tests poll with waitFor, or sleep and settle where nothing can
 * be polled. Outcomes are read back from the app's shared preferences (MY_PREFERENCE,
 * Preference_USER, fb_details, AlbID), from list and grid adapters, and from the photo shown on
 * the card.
 */
package com.zensatia.snapcard.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.zensatia.snapcard.AppTest;
import com.zensatia.snapcard.Instagram.ActivityInstagram;
import com.zensatia.snapcard.R;
import com.zensatia.snapcard.activity.Activity_Message;
import com.zensatia.snapcard.activity.LoginActivity;
import com.zensatia.snapcard.activity.MainActivity;
import com.zensatia.snapcard.activity.SingleTemplateActivity;
import com.zensatia.snapcard.util.SandboxView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

public class FacebookTest extends AppTest {

    /** Other Facebook users, from src/test/resources/graph: graph/USER/ is their Graph. */
    static StubServer users;

    @BeforeClass
    public static void startUsers() throws Exception {
        // One server is shared by every test in the class. Every URL a test builds for it comes
        // from users.baseUrl().
        users = new StubServer(new File("src/test/resources"), received);
        users.start(0);
    }

    @AfterClass
    public static void stopUsers() {
        users.stop();
    }

    /**
     * Opens the app's private preferences file by name, the same store the login and album screens
     * write to.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Drawer row 2 opens the login screen. Its Facebook button starts ActivityFacebook, which is
     * returned so the caller can wait on it.
     */
    static ActivityFacebook loginFromTheDrawer() {
        MainActivity main = start();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(2).performClick();
        LoginActivity login = next(main);
        click(login, R.id.login_btn_facebook);
        return next(login);
    }

    @Test
    public void loginStoresTheUserAndLandsOnTheHomeScreen() throws Exception {
        ActivityFacebook facebook = loginFromTheDrawer();
        // Login finishes its activity first and stores the profile afterwards, so each is awaited
        // on its own.
        waitFor("the login", facebook::isFinishing);
        waitFor("the profile", () -> prefs("Preference_USER").contains("user_mail"));

        assertTrue(prefs("MY_PREFERENCE").getBoolean("isLogin", false));
        assertTrue(!prefs("MY_PREFERENCE").getBoolean("isFacebook", true));
        assertEquals("Sam Carter", prefs("Preference_USER").getString("user_name", ""));
        assertEquals("sam.carter@example.com", prefs("Preference_USER").getString("user_mail", ""));
        assertTrue(prefs("Preference_USER").getString("image_url", "").contains("1001"));

        MainActivity home = next(facebook);
        int grey = home.getResources().getColor(R.color.drawerGrey);
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.drawerList);
        // After login, drawer row 1's title is no longer drawn in drawerGrey.
        assertTrue(((TextView) drawer.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor() != grey);
        // Drawer row 5 opens a screen whose name field must be prefilled with the stored user
        // name.
        drawer.getChildAt(5).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Sam Carter", ((EditText) home.findViewById(R.id.feed_ed_name)).getText().toString());
    }

    @Test
    public void loginWithoutAnEmailOrAlbumsStoresTheNameAndListsNoAlbums() throws Exception {
        FacebookSdk.GRAPH_URL = users.baseUrl() + "graph/nomail/";
        MyActivity albums = albumList();
        waitFor("the profile", () -> prefs("Preference_USER").contains("user_name"));
        // An empty album list cannot be polled for, since the adapter starts at zero. The sleep
        // and settle give the album request time to end before the count is checked.
        Thread.sleep(300);
        settle();
        assertEquals("Alex Doe", prefs("Preference_USER").getString("user_name", ""));
        assertEquals(0, ((ListView) albums.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void albumWithoutACoverKeepsTheOthersInPlaceAndAPhotoWithoutAPictureIsLeftOut() throws Exception {
        FacebookSdk.GRAPH_URL = users.baseUrl() + "graph/nocover/";
        MyActivity albums = albumList();
        ListView list = (ListView) albums.findViewById(R.id.list_view);
        // The wait ends only once the second album has its own cover URL. Its position shows that
        // the first album, which has no cover, still holds its slot.
        waitFor("the second album's cover", () -> list.getAdapter().getCount() == 2
                && ((PersonAdapter) list.getAdapter()).getItem(1).url.equals(users.baseUrl() + "images/b2.png"));
        // An album without a cover keeps a URL that does not start with http.
        assertTrue(!((PersonAdapter) list.getAdapter()).getItem(0).url.startsWith("http"));

        list.performItemClick(null, 1, 1);
        GridViewActivity photos = next(albums);
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        // The album's grid lists one photo: the photo with no picture is left out.
        waitFor("the photo with a picture", () -> grid.getAdapter().getCount() == 1);
        assertEquals(users.baseUrl() + "images/q2.png", grid.getAdapter().getItem(0));
    }

    @Test
    public void albumWhoseCoverCantBeHadIsListed() throws Exception {
        FacebookSdk.GRAPH_URL = users.baseUrl() + "graph/bare/";
        ListView list = (ListView) albumList().findViewById(R.id.list_view);
        // The album is still listed even though its cover cannot be fetched.
        waitFor("the album", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void unreachableFacebookReturnsToTheLoginScreen() throws Exception {
        // Nothing listens on port 1 of the local host, so every Graph request fails.
        FacebookSdk.GRAPH_URL = "http://127.0.0.1:1/";
        ActivityFacebook facebook = loginFromTheDrawer();
        waitFor("the error", facebook::isFinishing);
        // On failure the Facebook screen finishes back to LoginActivity and isLogin stays false.
        assertTrue(next(facebook) instanceof LoginActivity);
        assertTrue(!prefs("MY_PREFERENCE").getBoolean("isLogin", false));
    }

    /** The one-photo card's Facebook or Instagram choice. */
    static <T extends Activity> T choice(int button) {
        SingleTemplateActivity single = oneCard();
        click(single, R.id.single_btn_change);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(single);
    }

    /** The card's Facebook choice, signed in: the album list. */
    static MyActivity albumList() throws Exception {
        ActivityFacebook facebook = choice(R.id.btnFacebook);
        // The Facebook screen finishes once signed in and hands over to the album list.
        waitFor("the login", facebook::isFinishing);
        return next(facebook);
    }

    @Test
    public void facebookPhotoFromAnAlbumGoesOnTheCard() throws Exception {
        MyActivity albums = albumList();

        ListView list = (ListView) albums.findViewById(R.id.list_view);
        // Both rows must be present, and the second must have an http cover URL, before a row view
        // is built.
        waitFor("both covers", () -> list.getAdapter().getCount() == 2
                && ((PersonAdapter) list.getAdapter()).getItem(1).url.startsWith("http"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Family", ((TextView) row.findViewById(R.id.person_name)).getText().toString());
        ImageView cover = (ImageView) row.findViewById(R.id.person_cover);
        // The cover image loads asynchronously into the row's ImageView.
        waitFor("a cover", () -> cover.getDrawable() != null);

        list.performItemClick(row, 1, 1);
        GridViewActivity photos = next(albums);
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        waitFor("the album's photo", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // The chosen photo's URL is stored under bigImage in fb_details. Its expected value is
        // built from server, not from users.
        assertEquals(server.baseUrl() + "images/p21.png",
                prefs("fb_details").getString("bigImage", ""));

        SingleTemplateActivity card = next(photos);
        ViewGroup slot = (ViewGroup) card.findViewById(R.id.single_landscape_add_photo);
        waitFor("the photo", () -> slot.getChildAt(0) instanceof SandboxView);
        // The slot must show the downloaded photo's colour once the SandboxView is in place.
        assertShows(slot, Color.rgb(0x43, 0xA0, 0x47));
        tapNext(card);
        assertTrue(next(card) instanceof Activity_Message);
    }

    @Test
    public void albumListLogsOutAndSignsInAgain() throws Exception {
        MyActivity albums = albumList();

        // The header2 button logs out. The access token is cleared at once, and then a new login
        // is started and awaited.
        click(albums, R.id.header2);
        assertNull(AccessToken.getCurrentAccessToken());
        next(albums);
        waitFor("the new login", () -> AccessToken.getCurrentAccessToken() != null);
    }

    @Test
    public void instagramPhotoGoesOnTheCard() throws Exception {
        ActivityInstagram instagram = choice(R.id.btnInstagram);
        GridView grid = (GridView) instagram.findViewById(R.id.grid_view);
        // The Instagram grid is filled asynchronously with two photos; the second is picked.
        waitFor("the photos", () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);

        SingleTemplateActivity card = next(instagram);
        ViewGroup slot = (ViewGroup) card.findViewById(R.id.single_landscape_add_photo);
        waitFor("the photo", () -> slot.getChildAt(0) instanceof SandboxView);
        assertShows(slot, Color.rgb(0x1E, 0x88, 0xE5));
    }

    @Test
    public void albumIdsScreenToastsTheStoredIdAndFetchesTheAlbums() throws Exception {
        waitFor("the login", loginFromTheDrawer()::isFinishing);
        // commit() writes synchronously, so the stored id is in place before the activity is
        // created below.
        prefs("AlbID").edit().putString("id", "a2").commit();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.zensatia.snapcard.Facebook.AndroidGridLayoutActivity");
        AndroidGridLayoutActivity ids = Robolectric.buildActivity(AndroidGridLayoutActivity.class, intent).setup().get();
        assertEquals("a2", ShadowToast.getTextOfLatestToast());
        // albumIds is filled asynchronously: index 1 is awaited, and index 0 must then hold the
        // other album in order.
        waitFor("the album ids", () -> "a2".equals(ids.albumIds[1]));
        assertEquals("a1", ids.albumIds[0]);
    }
}
