/*
 * Robolectric tests drive the card screens from start to finish: the one-photo card, the two-photo
 * card, photo effects, the message, the signature, the two-sided preview and saved drafts. Each
 * test builds activities with the AppTest helpers (oneCard, next, click, picked, camera, tapNext).
 * Results are checked through the colours shown in photo slots, files written to storage, intent
 * extras and static file fields. MediaStoreStandIn.paths is static state that a test sets before a
 * media pick. It controls what that pick resolves to.
 */
package com.zensatia.snapcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatia.snapcard.activity.ActivitySignature;
import com.zensatia.snapcard.activity.Activity_Message;
import com.zensatia.snapcard.activity.DoubleTemplateActivity;
import com.zensatia.snapcard.activity.MainActivity;
import com.zensatia.snapcard.activity.ShowImageActivity;
import com.zensatia.snapcard.activity.SingleTemplateActivity;
import com.zensatia.snapcard.activity.photoactivity;
import com.zensatia.snapcard.util.SandboxView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class CardTest extends AppTest {

    /**
     * Returns the view with the given id, cast to ViewGroup, because photo slots hold the shown
     * photo as a child (the SandboxView is child 0). That lets assertShows and getChildAt inspect
     * what the slot displays.
     */
    static ViewGroup slot(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    @Test
    public void oneCardTakesAGalleryPhotoAndSwitchesOrientation() throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        assertShows(slot(single, R.id.single_landscape_add_photo), RED);

        // Switching to portrait must hide the landscape frame, show the portrait one, and carry
        // the same photo into the portrait slot.
        click(single, R.id.edit_tv_portrait);
        assertEquals(View.GONE, single.findViewById(R.id.single_landscape_frame).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.single_portrait_frame).getVisibility());
        assertShows(slot(single, R.id.single_portrait_add_photo), RED);
    }

    @Test
    public void oneCardTakesThePhotoTheCameraTook() throws Exception {
        SingleTemplateActivity single = oneCard();
        int green = Color.rgb(20, 160, 40);
        // The media store offers an older blue photo here. The assertion below expects the
        // camera's green result in the slot, not this file.
        MediaStoreStandIn.paths = new String[]{
                photo(new File(single.getCacheDir(), "old.png"), 300, 200, Color.BLUE).getPath()};
        click(single, R.id.single_btn_change);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        camera(single, green);
        assertShows(slot(single, R.id.single_landscape_add_photo), green);
    }

    @Test
    public void oneCardKeepsItsPhotoWhenThePickGivesNoFile() throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        // A single null entry is what the media pick resolves to in the second pass of the loop
        // below.
        MediaStoreStandIn.paths = new String[]{null};
        // no provider answers, then one answers with no file path
        for (String uri : new String[]{"content://cloud/1", "content://media/external/images/media/1"}) {
            click(single, R.id.single_btn_change);
            picked(single, uri);
            // After each failed pick the slot must still show the earlier photo.
            assertShows(slot(single, R.id.single_landscape_add_photo), RED);
        }
    }

    @Test
    public void photoMovesWithOneFingerAndScalesWithTwo() throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        // The slot's first child is the SandboxView that draws the photo and takes the touches.
        SandboxView photo = (SandboxView) slot(single, R.id.single_landscape_add_photo).getChildAt(0);
        int w = photo.getWidth(), h = photo.getHeight();
        // a 4:3 photo fitted into the slot leaves its top-left corner empty
        assertTrue(pixel(photo, 2, 2) != RED);

        // Two pointer properties are needed for the two-finger steps. A new PointerProperties has
        // id 0, so only the second is given id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        touch(photo, MotionEvent.ACTION_DOWN, ids, w / 2f, h / 2f);
        // The second finger goes down 20 px right of the first. Its pointer index (1) is packed
        // into the action with ACTION_POINTER_INDEX_SHIFT.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids,
                w / 2f, h / 2f, w / 2f + 20, h / 2f);
        // The fingers spread from 20 px to 80 px apart, four times the starting distance, so the
        // photo zooms in far enough to cover the corner.
        touch(photo, MotionEvent.ACTION_MOVE, ids, w / 2f, h / 2f, w / 2f + 80, h / 2f);
        assertEquals("zoomed in, the photo fills the corner", RED, pixel(photo, 2, 2));

        // Lifting pointer 1 leaves one finger down, so the next move is a drag rather than a
        // pinch.
        touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids,
                w / 2f, h / 2f, w / 2f + 80, h / 2f);
        // A one-finger move of three slot widths to the right drags the photo clear of the
        // top-left corner. Only one pair is passed, so n is 1 and only ids[0] is used.
        touch(photo, MotionEvent.ACTION_MOVE, ids, w / 2f + w * 3, h / 2f);
        assertTrue("moved right, the photo leaves the corner", pixel(photo, 2, 2) != RED);
    }

    /**
     * Builds a MotionEvent from flat x,y pairs and dispatches it straight to the view. The pointer
     * count n is half of xy.length, so four floats give two pointers. ids must hold at least n
     * entries, because obtain reads the first n of ids and coords. Times, meta state, device, edge
     * flags, source and flags are all 0, and both precisions are 1.
     */
    static void touch(View view, int action, MotionEvent.PointerProperties[] ids, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void effectsReopenTheCardWithTheFilteredPhoto() throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        click(single, R.id.single_btn_effects);
        // The effects screen is started from the card. Picking a filter starts a fresh
        // SingleTemplateActivity that carries the filtered photo, so later checks use that new
        // activity and not single.
        photoactivity effects = next(single);
        click(effects, R.id.photo_btn_invert);
        SingleTemplateActivity filtered = next(effects);
        // The expected colour is the inverted photo, not RED.
        assertShows(slot(filtered, R.id.single_landscape_add_photo), Color.rgb(55, 225, 225));

        click(filtered, R.id.single_btn_effects);
        click(next(filtered), R.id.photo_btn_grayscale);
        int gray = centreColour(slot(next(filtered), R.id.single_landscape_add_photo));
        // Grayscale is checked only by equal red, green and blue channels, so the test does not
        // depend on the weights the filter uses.
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
    }

    @Test
    public void effectsWithoutAPhotoSaySoAndClose() {
        SingleTemplateActivity single = oneCard();
        click(single, R.id.single_btn_effects);
        photoactivity effects = next(single);
        // With no photo chosen, the effects screen finishes at once and explains why in a toast.
        assertTrue(effects.isFinishing());
        assertEquals("Choose a photo first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneCardNextSavesTheFrameAndOpensTheMessage() throws Exception {
        SingleTemplateActivity single = oneCardWithPhoto(RED);
        tapNext(single);
        // tapNext must have written the framed card to the static imgSourceFile before the message
        // screen opens.
        assertTrue(SingleTemplateActivity.imgSourceFile.length() > 0);
        Activity_Message message = next(single);
        ImageView preview = (ImageView) message.findViewById(R.id.message_img_preview);
        // The message preview shows the saved frame; its pixel at 150,100 must be the photo's red.
        assertEquals(RED, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(150, 100));
    }

    @Test
    public void twoCardFillsBothSlotsMarksAFrameAndSavesToThePictures() throws Exception {
        MainActivity main = start();
        click(main, R.id.home_btn_double);
        DoubleTemplateActivity twin = next(main);

        // The first pick comes from a provider with no answer and must leave slot 1 empty. Only
        // the second pick, through the media URI, gets the red file set just before it.
        click(twin, R.id.double_upload_img1);
        picked(twin, "content://cloud/1");
        MediaStoreStandIn.paths = new String[]{photo(new File(twin.getCacheDir(), "a.png"), 200, 200, RED).getPath()};
        click(twin, R.id.double_upload_img1);
        picked(twin, "content://media/external/images/media/1");
        click(twin, R.id.double_upload_img2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        camera(twin, Color.BLUE);
        assertShows(slot(twin, R.id.double_upload_img1), RED);
        assertShows(slot(twin, R.id.double_upload_img2), Color.BLUE);

        // Choosing frame 2 moves the selection marker: label 1 becomes INVISIBLE (it keeps its
        // space) and label 2 VISIBLE.
        click(twin, R.id.frame2);
        assertEquals(View.INVISIBLE, twin.findViewById(R.id.textSelectFrame1).getVisibility());
        assertEquals(View.VISIBLE, twin.findViewById(R.id.textSelectFrame2).getVisibility());

        tapNext(twin);
        // Saving writes the finished card into a SnapCard folder under the public Pictures
        // directory. Exactly one non-empty file is expected.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "SnapCard").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Activity_Message message = next(twin);
        tapNext(message);
        ImageView front = (ImageView) next(message).findViewById(R.id.card_front_img);
        Bitmap shown = ((BitmapDrawable) front.getDrawable()).getBitmap();
        // On the final preview the centre of the left half is red, which places slot 1's photo on
        // the left of the two-photo layout.
        assertEquals(RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
    }

    @Test
    public void signatureIsSavedAndTheMessageGoesOnToTheTwoSidedPreview() throws Exception {
        // preview(true) reaches the two-sided preview with a signature. The signature file's bytes
        // must match the signByteArray extra byte for byte.
        ShowImageActivity preview = preview(true);
        assertTrue(ActivitySignature.signSourceFile.length() > 0);
        assertArrayEquals(Files.readAllBytes(ActivitySignature.signSourceFile.toPath()),
                preview.getIntent().getByteArrayExtra("signByteArray"));
        assertEquals("Wish you were here", preview.getIntent().getStringExtra("message"));
        assertNotNull(((ImageView) preview.findViewById(R.id.card_front_img)).getDrawable());

        click(preview, R.id.show_image_btn_flip);
        // The flip changes fragments through the FragmentManager, so pending transactions are run
        // before the back side is looked up.
        preview.getFragmentManager().executePendingTransactions();
        // The back side prefixes the message with "Hello" and a blank line.
        assertEquals("Hello\n\nWish you were here",
                ((TextView) preview.findViewById(R.id.card_back_message)).getText().toString());
        assertNotNull(((ImageView) preview.findViewById(R.id.card_back_sign)).getDrawable());
    }

    @Test
    public void backOnThePreviewSavesADraftThatSavedDraftsLists() throws Exception {
        // Back is pressed here twice. The first press, on the card's back side, only flips to the
        // front and the activity stays open. The second press finishes it. One more preview is
        // then backed out, so two drafts are expected.
        ShowImageActivity preview = preview(false);
        click(preview, R.id.show_image_btn_flip);
        preview.getFragmentManager().executePendingTransactions();
        // Back on the card's back turns it to its front
        preview.onBackPressed();
        preview.getFragmentManager().executePendingTransactions();
        assertTrue(!preview.isFinishing());
        assertNotNull(preview.findViewById(R.id.card_front_img));
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        preview = preview(false);
        preview.onBackPressed();

        MainActivity main = start();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        ListView drafts = (ListView) main.findViewById(R.id.drafts_list);
        assertEquals(2, drafts.getAdapter().getCount());
        View row = drafts.getAdapter().getView(1, null, drafts);
        // Draft ids count from 1, so the second row is id "2". Its image must have loaded.
        assertEquals("2", ((TextView) row.findViewById(R.id.draft_row_draft_id)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.draft_row_image)).getDrawable());
    }
}
