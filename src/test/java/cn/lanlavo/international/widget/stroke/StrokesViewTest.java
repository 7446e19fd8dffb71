/*
 * Gives StrokesView one LearnWordModel whose strokes are two square SVG paths. The test waits on a
 * latch for the listener to receive the sheets, which may arrive on another thread. The pixel
 * checks then read the colours at points inside each square.
 */
package cn.lanlavo.international.widget.stroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;

/**
 * Stroke order sheets for printing a character: one sheet per stroke, each showing the strokes
 * written so far with the newest one in red.
 */
@RunWith(RobolectricTestRunner.class)
public class StrokesViewTest {

    @Test
    public void drawsOneSheetPerStrokeWithTheNewestInRed() throws InterruptedException {
        LearnWordModel word = new LearnWordModel();
        // The strokes are a JSON array of path strings: a square from 100 to 500 and another from
        // 600 to 900, in path units.
        word.setStrokes("[\"M 100 100 L 500 100 L 500 500 L 100 500 Z\","
                + "\"M 600 600 L 900 600 L 900 900 L 600 900 Z\"]");
        final List<Bitmap> sheets = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // 0 and false are passed as they stand; only the bitmaps handed to onStrokeBitmaps are
        // checked.
        new StrokesView(RuntimeEnvironment.getApplication()).showStrokes(Collections.singletonList(word), 0, false,
                new StrokesView.StrokeListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStrokeBitmaps(LearnWordModel model, List<Bitmap> bitmaps) {
                        sheets.addAll(bitmaps);
                        done.countDown();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        // Waits at most five seconds, so a listener that never fires fails the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(2, sheets.size());
        // (35, 35) lies in the first stroke, (88, 88) in the second, on a 120-pixel sheet.
        assertEquals(Color.RED, sheets.get(0).getPixel(35, 35));
        // On the first sheet the second stroke is not drawn yet, so that point stays the white
        // background.
        assertEquals(Color.WHITE, sheets.get(0).getPixel(88, 88));
        assertEquals(Color.BLACK, sheets.get(1).getPixel(35, 35));
        assertEquals(Color.RED, sheets.get(1).getPixel(88, 88));
    }
}
