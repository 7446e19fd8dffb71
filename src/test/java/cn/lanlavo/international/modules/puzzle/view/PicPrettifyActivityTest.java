/*
 * Walks the prettify screen from start to filter. A solid-colour PNG is written to the cache and
 * delivered as the result of the picker the activity starts by itself. The second entry of the
 * text filter tab is then applied. waitFor polls the view because decoding and filtering finish
 * asynchronously. The assertions then compare the shown bitmap, the kept original and the
 * selection state of the filter rows.
 */
package cn.lanlavo.international.modules.puzzle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.widget.prettify.PrettifyView;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Prettify a photo: the picked picture is shown, and a filter chosen from the filter list is
 * applied to it and marked as the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPrettifyActivityTest {

    /**
     * Polls at most 300 rounds. Each round advances the main looper by 50 ms of looper time and
     * sleeps 10 ms of real time so background threads can post back. That gives about 15 s of
     * looper time and 3 s of real sleep at most. The final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void chosenFilterIsAppliedToThePickedPicture() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prettify.png");
        Bitmap source = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // A single flat colour makes the later pixel checks fixed: every point of the original
        // holds exactly this value.
        source.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PicPrettifyActivity activity = Robolectric.buildActivity(PicPrettifyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker intent is taken from the request the activity made, so the result is
        // delivered to that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PrettifyView prettifyView = activity.findViewById(R.id.prettify_view);
        // Both conditions are needed because a bitmap can already be set while the progress
        // indicator is still showing.
        waitFor(() -> prettifyView.getBitmapShown() != null && prettifyView.isProgressHidden());
        Bitmap picked = prettifyView.getBitmapShown();
        assertEquals(120, picked.getWidth());

        activity.findViewById(R.id.tv_prettify_tools_filter).performClick();
        activity.findViewById(R.id.ll_filter_type_2).performClick();
        // Idling lets the list bind its rows before the first row's selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView filters = activity.findViewById(R.id.rv_content);
        assertTrue(filters.getChildAt(0).isSelected());
        // the second entry of the text tab is text enhancement
        filters.getChildAt(1).performClick();
        // The wait compares objects rather than pixels, because the filter is expected to produce
        // a new bitmap object.
        waitFor(() -> prettifyView.getBitmapShown() != picked && prettifyView.isProgressHidden());

        assertEquals(GPUImageUtils.FilterType.TEXT_ENHANCEMENT, prettifyView.getCurrentFilterModel().getFilterTypeEum());
        Bitmap filtered = prettifyView.getBitmapShown();
        assertNotSame(picked, filtered);
        int pixel = filtered.getPixel(60, 40);
        // Text enhancement is expected to leave only black or white, so the centre pixel (60, 40)
        // must be one of the two.
        assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
        // Filtering must leave the original untouched, still rgb(200, 120, 40) at the same point.
        assertEquals(Color.rgb(200, 120, 40), prettifyView.getOriginalBitmap().getPixel(60, 40));
        // Another idle lets the selection change reach the rows before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(filters.getChildAt(1).isSelected());
        assertFalse(filters.getChildAt(0).isSelected());
    }
}
