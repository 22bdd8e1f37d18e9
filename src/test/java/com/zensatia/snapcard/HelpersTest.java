/*
 * Checks small helpers one at a time: sampled image decoding against a slot size, the drafts
 * database, the free-memory estimate and toast length.
 */
package com.zensatia.snapcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import com.zensatia.snapcard.activity.LoadImage;
import com.zensatia.snapcard.adapter.DbAdapter;
import com.zensatia.snapcard.library.MemoryManagement;
import com.zensatia.snapcard.library.Toaster;
import com.zensatia.snapcard.model.DraftsRowItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class HelpersTest extends AppTest {

    /**
     * The photo is 400x300. A 100x75 slot decodes at a quarter size. A 150x100 slot decodes at
     * 200x150, a factor of 2, because a quarter (100x75) would fall below 150 wide. A 300x300 slot
     * keeps the full size, because half would be under 300 on both sides.
     */
    @Test
    public void sampledDecodeKeepsBothSidesAtLeastTheSlotsSize() throws Exception {
        String path = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png"),
                400, 300, Color.RED).getPath();
        assertSize(100, 75, LoadImage.decodeSampledBitmapFromFile(path, 100, 75));
        assertSize(200, 150, LoadImage.decodeSampledBitmapFromFile(path, 150, 100));
        assertSize(400, 300, LoadImage.decodeSampledBitmapFromFile(path, 300, 300));
        // a slot not measured yet decodes the whole photo
        assertSize(400, 300, LoadImage.decodeSampledBitmapFromFile(path, 0, 0));
    }

    static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void dbAdapterInsertsListsInOrderAndClears() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
        db.insertDetails(new byte[]{1}, new byte[]{2}, "first", "Leeds");
        db.insertDetails(new byte[]{3}, null, "second", "York");
        ArrayList<DraftsRowItem> rows = db.selectDetails();
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).id);
        assertEquals("second", rows.get(1).message);
        assertEquals("York", rows.get(1).address);
        db.clearData();
        assertEquals(0, db.selectDetails().size());
    }

    @Test
    public void freeMemoryIsTheMemoryClassLess24WithAFloorOf1() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With memory class 64, free is 64 - 24 = 40. With 16 it would be -8, so the floor of 1
        // applies.
        shadowOf(manager).setMemoryClass(64);
        assertEquals(40f, MemoryManagement.free(context), 0f);
        shadowOf(manager).setMemoryClass(16);
        assertEquals(1f, MemoryManagement.free(context), 0f);
    }

    @Test
    public void toastsAreLong() {
        // Toaster.make must show the text as a LENGTH_LONG toast.
        Toaster.make(RuntimeEnvironment.getApplication(), "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
