/*
 * Follows a photo from the album picker to the print cutter. A 300 by 200 red PNG is written to
 * the cache, the transparent picker's pick request is answered with that file's URI, and the print
 * screen is then built from the intent the picker started. The test waits for the cutting view to
 * hold a bitmap and checks that bitmap's 3:2 shape and its colour.
 */
package cn.lanlavo.international.modules.jewelry.v.printpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.CuttingImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Photo print: the picture picked from the album opens the cutting print screen, where it becomes
 * the bitmap that is cut and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintPicTest {

    @Test
    public void pickedPictureBecomesThePrintBitmap() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Because the image is one solid colour, any pixel of the shown bitmap should match it,
        // whatever scaling the cutter applies.
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PrintPicTransparentActivity picker = Robolectric.buildActivity(PrintPicTransparentActivity.class).setup().get();
        // Idling the main looper lets the picker issue its startActivityForResult before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The result is delivered for the same intent the picker asked with, so it reaches the
        // picker's result handling for that request.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent print = shadowOf(picker).getNextStartedActivity();
        assertEquals(PrintPicActivity.class.getName(), print.getComponent().getClassName());
        // The picker is expected to finish once it has handed the picture on.
        assertTrue(picker.isFinishing());

        PrintPicActivity activity = Robolectric.buildActivity(PrintPicActivity.class, print).setup().get();
        CuttingImageView cutView = activity.findViewById(R.id.cutView);
        // The bitmap is polled for up to 300 rounds. Each round advances the looper by 50 ms and
        // sleeps 10 ms of real time, so work on other threads can finish; the loop stops as soon
        // as a bitmap shows.
        for (int i = 0; i < 300 && cutView.getShowBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(cutView.isEmpty());
        Bitmap shown = cutView.getShowBitmap();
        // 300 divided by 200 is 1.5; the 0.05 tolerance absorbs rounding of the scaled width and
        // height.
        assertEquals(1.5f, shown.getWidth() * 1f / shown.getHeight(), 0.05f);
        // OR-ing in 0xFF000000 forces full alpha, so only the RGB channels are compared; a red
        // pixel then equals Color.RED exactly.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) | 0xFF000000);
    }
}
