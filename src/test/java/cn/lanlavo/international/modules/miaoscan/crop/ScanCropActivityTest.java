/*
 * Tests the crop step of a document scan from photo to scan editor. The photo is handed over
 * through the static AppConstants.iconBitmap, which the After method clears. waitFor polls while
 * advancing the looper clock, first for corner detection to end and then for the save that starts
 * the editor. The saved processed page is read back from disk to check it was turned.
 */
package cn.lanlavo.international.modules.miaoscan.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.ui.ScanEditActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.widget.smartcropview.view.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Document scan: a photo from the scan camera opens in the crop screen with the page's corners
 * marked; turned once and confirmed, it is saved as a page of the camera's group and opens in the
 * scan editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCropActivityTest {

    @After
    public void forgetPhoto() {
        AppConstants.iconBitmap = null;
    }

    /**
     * Each of up to 300 rounds advances the main looper 50 ms and sleeps 10 ms of real time, so
     * background work and delayed posts both progress; the final assert fails if the condition
     * never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cameraPhotoIsCroppedAndSavedIntoItsGroup() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The crop screen takes the photo from this static field, not from its intent.
        AppConstants.iconBitmap = photo;
        // started as the scan camera starts it once the photo is taken
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCropActivity.class)
                .putExtras(ScanCropActivity.createGroupArgs(0, 7));
        ScanCropActivity activity = Robolectric.buildActivity(ScanCropActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        // The progress bar hides when corner detection ends, so the corners can be read after
        // this.
        waitFor(() -> progress.getVisibility() == View.GONE);
        Point[] corners = ((CropImageView) activity.findViewById(R.id.cropImageView)).getCropPoints();
        // On a plain white page the third corner sits at the photo's far corner, 300 by 400.
        assertEquals(new Point(300, 400), corners[2]);

        // One turn before confirming; the saved sizes below show it.
        activity.findViewById(R.id.btnRotate).performClick();
        activity.findViewById(R.id.btnOK).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Both the progress bar hiding and a started activity are needed, since the save ends with
        // the editor start.
        waitFor(() -> progress.getVisibility() == View.GONE && shadow.peekNextStartedActivity() != null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ScanEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(7, editor.getIntExtra("groupId", -1));
        // The saved page travels under its class's simple name.
        StudyImageDBModel page = (StudyImageDBModel) editor.getSerializableExtra(StudyImageDBModel.class.getSimpleName());
        // Decoding the file shows the processed image was really written; a missing file decodes
        // to null.
        Bitmap processed = BitmapFactory.decodeFile(page.getImageDataProcessPath());
        assertNotNull(processed);
        // the page was turned a quarter
        assertEquals(400, processed.getWidth());
        assertEquals(300, processed.getHeight());
    }
}
