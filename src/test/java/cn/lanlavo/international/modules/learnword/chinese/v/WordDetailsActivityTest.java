/*
 * Tests the word-details screen, which is built from a stroke_data list of LearnWordModel. The
 * first test hands over one word with two stroke paths and waits until the stroke page lists both
 * strokes and their small sheets are stored. It then presses print and checks that the practice
 * screen starts for that character and that big sheets exist. The second test hands over an empty
 * list and checks that no character indicator is drawn. rows counts stored sheets by character and
 * size, and listedStrokes is shared with the search test.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;

/**
 * A word's strokes: the screen draws the character's stroke sheets, and print waits for them,
 * then opens the practice sheet for that character.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailsActivityTest {

    /**
     * Counts CharacterStrokeModel rows through a LitePal where clause. The size type is passed as
     * a string because every query argument is given as a string.
     */
    private static long rows(String character, int sizeType) {
        return DataSupport.where("character = ? and sizeType = ?", character, String.valueOf(sizeType))
                .count(CharacterStrokeModel.class);
    }

    /** Strokes listed on the stroke page under the root (its ten blank cells until they load). */
    static int listedStrokes(View root) {
        // Returns 0 while the list is not yet in the view tree, so callers can poll before the
        // page is inflated.
        RecyclerView list = root.findViewById(R.id.rcy_single_stroke);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void printOpensTheSheetOnceStrokesAreDrawn() throws InterruptedException {
        DataSupport.deleteAll(CharacterStrokeModel.class);
        LearnWordModel word = new LearnWordModel();
        word.setCharacter("\u4e8c");
        word.setStatus(1);
        // Two closed path strings, one per stroke, give the screen two strokes to draw.
        word.setStrokes("[\"M 200 300 L 800 300 L 800 360 L 200 360 Z\",\"M 100 700 L 900 700 L 900 760 L 100 760 Z\"]");
        ArrayList<LearnWordModel> words = new ArrayList<>();
        words.add(word);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailsActivity.class)
                .putExtra("stroke_data", words);
        WordDetailsActivity activity = Robolectric.buildActivity(WordDetailsActivity.class, intent).setup().get();
        // Runs one second of delayed main-thread work, enough to cover the page's delayed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stroke page lists the strokes once their sheets are stored and read back in the
        // background: waiting on the stored rows alone leaves that reading to race with print.
        View root = activity.getWindow().getDecorView();
        LearnWordActivityTest.idleUntil(() -> listedStrokes(root) == 2);
        assertEquals(2, listedStrokes(root));
        // a black and a grey sheet per stroke
        assertEquals(4, rows("\u4e8c", CharacterStrokeModel.SIZE_SMALL));

        activity.findViewById(R.id.iv_complete).performClick();
        final Intent[] print = new Intent[1];
        // The intent is kept by the assignment inside the condition, because
        // getNextStartedActivity removes it from the queue and a second call would return null.
        LearnWordActivityTest.idleUntil(() -> (print[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(print[0]);
        assertEquals(LearnWordPrintActivity.class.getName(), print[0].getComponent().getClassName());
        assertEquals("\u4e8c", print[0].getStringExtra("stroke_character"));
        // At least one big sheet for the character must be stored by the time the practice screen
        // has been started.
        assertTrue(rows("\u4e8c", CharacterStrokeModel.SIZE_BIG) > 0);
    }

    @Test
    public void searchThatFindsNoCharacterOpensAnEmptyScreen() {
        // a search whose characters the server does not know hands over an empty list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailsActivity.class)
                .putExtra("stroke_data", new ArrayList<LearnWordModel>());
        // An empty list must not make setup fail.
        WordDetailsActivity activity = Robolectric.buildActivity(WordDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no character to show, the indicator row has no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_character_indicator)).getChildCount());
    }
}
