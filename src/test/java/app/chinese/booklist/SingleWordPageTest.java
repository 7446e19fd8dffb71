/*
 * Opens BookDetailActivity for one word, hands its first fragment a ChineseWordModel whose single
 * character has two stroke paths, then waits for the nested StrokeFragment to lay out its rows.
 * The checks read the header text and the second row's stroke pictures from that fragment's
 * ll_container.
 */
package app.chinese.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;

/**
 * A word of a Chinese book: once the word arrives, its stroke page shows the character's stroke
 * count and a row of stroke pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleWordPageTest {

    @Test
    public void wordShowsItsStrokePictures() throws InterruptedException {
        // The word text travels under the key String's simple name, with action set to 0 beside
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("action", 0).putExtra(String.class.getSimpleName(), "er");
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // Idling runs the fragment transactions setup() queued, so the fragment list is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SingleWordFragment page = (SingleWordFragment) activity.getSupportFragmentManager().getFragments().get(0);

        LearnWordModel character = new LearnWordModel();
        character.setCharacter("\u4e8c");
        character.setStatus(1);
        // A JSON array of two path strings, matching the 2 strokes asserted below.
        character.setStrokes("[\"M 200 300 L 800 300 L 800 360 L 200 360 Z\",\"M 100 700 L 900 700 L 900 760 L 100 760 Z\"]");
        ChineseWordModel word = new ChineseWordModel();
        word.setStrokes(new ArrayList<>(java.util.Collections.singletonList(character)));
        // Empty lists are given so none of the word's lists is null.
        word.setPinyin(new ArrayList<>());
        word.setBasic_means(new ArrayList<>());
        word.setDetail_means(new ArrayList<>());
        page.showWord(word);

        LinearLayout strokes = null;
        long end = System.currentTimeMillis() + 5000;
        // Polls for at most 5 seconds of real time until a StrokeFragment with a view exists and
        // its container holds two children; each pass sleeps 20 ms and advances the main looper by
        // 100 ms.
        while (System.currentTimeMillis() < end && (strokes == null || strokes.getChildCount() < 2)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The child fragment is searched afresh each pass because it may only appear after
            // showWord's work has run.
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof StrokeFragment && child.getView() != null) {
                    strokes = child.getView().findViewById(R.id.ll_container);
                }
            }
        }
        assertNotNull(strokes);
        assertEquals(2, strokes.getChildCount());
        // Child 0 is the header: the character, a colon and the count 2 taken from the two paths.
        assertEquals("\u4e8c: 2 strokes", ((TextView) strokes.getChildAt(0).findViewById(R.id.tv_chinese_sub_title)).getText().toString());
        View row = strokes.getChildAt(1);
        // Child 1 is a picture row: with two strokes the second slot has a drawable while the
        // third stays INVISIBLE, keeping its space.
        assertTrue(((ImageView) row.findViewById(R.id.iv_stroke_two)).getDrawable() != null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_stroke_three).getVisibility());
    }
}
