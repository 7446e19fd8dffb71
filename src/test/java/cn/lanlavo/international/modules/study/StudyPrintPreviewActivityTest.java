/*
 * Opens the study print preview with a picture placed in AppConstants.previewBitmap and checks
 * what the screen does with it. The first test expects the static to be cleared, the shown bitmap
 * scaled to the print width, and the paper button to read A4 after setPaperLength. The second test
 * fills the picture with white, taps print and polls for the small-text warning toast.
 */
package cn.lanlavo.international.modules.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config3.AppConstants;
import cn.lanlavo.international.R;

/**
 * The study print preview takes the shared picture once, scales it to the 48 mm print width, and
 * names the paper chosen for it; printing a picture whose text is too small warns first.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPrintPreviewActivityTest {

    @Test
    public void previewTakesThePictureAtPrintWidth() {
        // A 600 pixel width is wider than the target, so the shown picture has to be scaled down.
        AppConstants.previewBitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        StudyPrintPreviewActivity activity = Robolectric.buildActivity(StudyPrintPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // Null here shows the screen took the picture and cleared the static, so a later screen
        // cannot pick it up again.
        assertNull(AppConstants.previewBitmap);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_print)).getDrawable()).getBitmap();
        // The expected width is 48 mm converted to pixels, capped at four fifths of the screen
        // width. For example, at 160 dpi 48 mm is about 302 pixels.
        float width = Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 48f, activity.getResources().getDisplayMetrics()),
                activity.getResources().getDisplayMetrics().widthPixels * 4f / 5);
        // A tolerance of one pixel allows for rounding in the scaled width.
        assertEquals((int) width, shown.getWidth(), 1);

        // The arguments (1, 0) are passed as they stand; the test only requires the button to show
        // the A4 name afterwards.
        activity.setPaperLength(1, 0);
        assertEquals(activity.getString(R.string.paper_size_a4),
                ((TextView) activity.findViewById(R.id.btn_choose_paper_length)).getText().toString());
    }

    @Test
    public void printOfAFaintPictureWarnsFirst() throws InterruptedException {
        AppConstants.previewBitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        AppConstants.previewBitmap.eraseColor(Color.WHITE);
        StudyPrintPreviewActivity activity = Robolectric.buildActivity(StudyPrintPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_print).performClick();
        String warning = activity.getString(R.string.image_font_size_too_small_notice);
        // Polls for up to five seconds of real time, idling the looper each round, until the
        // warning is the latest toast.
        long end = System.currentTimeMillis() + 5000;
        while (!warning.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a blank picture holds no text big enough to read once printed
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // The progress bar must be hidden again once the warning has appeared.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
