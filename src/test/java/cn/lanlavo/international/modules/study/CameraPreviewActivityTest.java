/*
 * Tests how the capture screen handles stored study images in its two capture modes, chosen
 * through the captureMode extra. Each test starts from an empty store, seeds it with storeImage,
 * opens the screen, then reads back the store count and the mode chooser's views. The stored
 * images are the state the test and the screen share. The last test recreates the activity to
 * check that a rebuild is not treated as a fresh single-mode start.
 */
package cn.lanlavo.international.modules.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

/**
 * Capturing a question (no camera frames): a multi-capture batch that holds images locks the
 * switch back to single capture and shows its count; choosing multi again starts an empty batch
 * and unlocks single. Opening in single mode drops what an earlier batch stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @Before
    public void startEmpty() {
        // Each test needs a known starting count, so rows left by other tests are removed.
        StudyImageDBModel.doDeleteAll();
    }

    private static void storeImage() {
        // The result of doSave is asserted, so a failed save shows up here rather than as a wrong
        // count later.
        assertTrue(new StudyImageDBModel().doSave(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private static CameraPreviewActivity open(int captureMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("captureMode", captureMode);
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void multiBatchLocksSingleUntilMultiIsChosenAgain() {
        storeImage();
        storeImage();
        CameraPreviewActivity activity = open(1);

        ViewGroup chooser = activity.findViewById(R.id.carousel);
        // The chooser's first child is the single option and its second child the multi option.
        View single = chooser.getChildAt(0);
        assertFalse(single.isEnabled());
        // Two stored images make the count text read 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnComplete).getVisibility());

        // Choosing multi again must empty the store, unlock single and replace the complete button
        // with the gallery button.
        chooser.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, StudyImageDBModel.getCount());
        assertTrue(single.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_open_gallery).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnComplete).getVisibility());
    }

    @Test
    public void singleModeStartDropsStoredImages() {
        storeImage();
        open(0);
        assertEquals(0, StudyImageDBModel.getCount());
    }

    @Test
    public void singleModeKeepsItsCapturesWhenTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("captureMode", 0);
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        storeImage();
        // recreate runs destroy and create again with the same single-mode intent. The image saved
        // after the first start must still be stored afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StudyImageDBModel.getCount());
    }
}
