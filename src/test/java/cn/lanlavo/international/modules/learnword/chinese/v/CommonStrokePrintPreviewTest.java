/*
 * Loads CommonStrokeActivity against the LocalServer rule and waits until its stroke list holds
 * the server's two strokes. It then clicks print and replays the recorded intent into
 * CommonStrokePrintPreviewActivity. The check is that the preview builds one card per stroke,
 * carrying that stroke's name and pinyin line.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;

/**
 * Stroke basics: the strokes come from the server, and print opens the preview with a card per
 * stroke, its name and pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonStrokePrintPreviewTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void printPreviewShowsACardPerStroke() throws InterruptedException {
        CommonStrokeActivity strokes = Robolectric.buildActivity(CommonStrokeActivity.class).setup().get();
        RecyclerView list = strokes.findViewById(R.id.rcy_character);
        // The adapter fills asynchronously, so it is polled until the server's two strokes are in.
        assertTrue(LocalServer.until(() -> list.getAdapter().getItemCount() == 2));

        strokes.findViewById(R.id.iv_complete).performClick();
        Intent print = shadowOf(strokes).getNextStartedActivity();
        CommonStrokePrintPreviewActivity preview = Robolectric.buildActivity(CommonStrokePrintPreviewActivity.class, print).setup().get();

        LinearLayout canvas = preview.findViewById(R.id.ll_canvas);
        // One card per stroke, in the server's order: the first card is named Horizontal.
        assertEquals(2, canvas.getChildCount());
        assertEquals("Horizontal", ((TextView) canvas.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The preview writes the pinyin with a "Pinyin: " prefix.
        assertEquals("Pinyin: sh\u00f9", ((TextView) canvas.getChildAt(1).findViewById(R.id.tvPinyin)).getText().toString());
    }
}
