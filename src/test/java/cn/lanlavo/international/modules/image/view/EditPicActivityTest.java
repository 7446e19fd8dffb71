/*
 * Builds a page of dark text, faint pencil and blank paper and hands it to the editor through the
 * static icon bitmap. It then counts dark pixels in the processed result, region by region. The
 * first count checks the default processing. Next, a contrast commit at the top of the slider
 * reprocesses the picture, detected when a new bitmap object replaces the old one.
 */
package cn.lanlavo.international.modules.image.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.ImageMagnifierLayout;

import com.imgeditlib.view.IMGView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A study picture opened for editing is turned to black and white for the printer: on the default
 * settings its dark text stays black and faint pencil drops out; raising the contrast slider
 * reprocesses it, and the faint pencil comes back as black dots.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPicActivityTest {

    @After
    public void tearDown() {
        // Clears the static bitmap so it does not carry over into other tests.
        AppConstants.iconBitmap = null;
    }

    /** Runs the main looper until the picture under the edits is no longer {@code old}. */
    private static Bitmap waitForNewPicture(IMGView view, Bitmap old) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 s. A picture counts as new only when it is a
        // different object from old and the view is visible. Null is returned on timeout, so the
        // caller's assertNotNull fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap now = view.getImageModel().getBitmap();
            if (now != null && now != old && view.getVisibility() == View.VISIBLE) {
                return now;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Counts pixels whose red channel is below 128 in columns from fromX up to but not including
     * toX; the output is black and white, so red alone separates dark from light.
     */
    private static int darkPixels(Bitmap b, int fromX, int toX) {
        int dark = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                if (Color.red(b.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void defaultKeepsTextDarkAndContrastSliderBringsFaintPencilIn() throws Exception {
        // First quarter dark text, second faint pencil, right half white paper.
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // For x from 0 to 39, columns 0 to 19 become grey 30 (the text) and columns 20 to
                // 39 grey 160 (the pencil); columns 40 to 79 stay white.
                picture.setPixel(x, y, x < 20 ? Color.rgb(30, 30, 30) : Color.rgb(160, 160, 160));
            }
        }
        AppConstants.iconBitmap = picture;
        // As PictureProcessingActivity opens it: action 1 takes the shared bitmap, binarised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPicActivity.class)
                .putExtras(EditPicActivity.createArgs(1, "PictureProcessingActivity", false, true, 5, 0));
        EditPicActivity activity = Robolectric.buildActivity(EditPicActivity.class, intent).setup().get();
        IMGView view = ((ImageMagnifierLayout) activity.findViewById(R.id.img_magnifier)).getIMGView();

        Bitmap first = waitForNewPicture(view, null);
        assertNotNull(first);
        // Regions are taken as fractions of the processed width, so they still hold if the picture
        // was scaled; at 80 by 40, the first quarter is 20 columns, or 800 pixels.
        int w = first.getWidth();
        assertEquals(w / 4 * first.getHeight(), darkPixels(first, 0, w / 4));
        // No dark pixels appear past the first quarter, so by default the pencil at 160 drops out.
        assertEquals(0, darkPixels(first, w / 4, w));

        // The adjustment menu's contrast slider (type 3) let go at its top.
        activity.onProgressCommitted(3, 100);
        Bitmap second = waitForNewPicture(view, first);
        assertNotNull(second);

        // After the commit, the whole first half is dark, so the pencil columns turned black as
        // well; at 80 by 40 that is 40 × 40 = 1600 pixels.
        assertEquals(w / 2 * second.getHeight(), darkPixels(second, 0, w / 2));
        assertEquals(0, darkPixels(second, w / 2, w));
    }
}
