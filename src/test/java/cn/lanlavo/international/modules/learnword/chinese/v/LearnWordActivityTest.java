/*
 * Checks the learn-word start screen's history list under Robolectric. The setup method leaves
 * exactly one learned word in the LitePal database. The test builds the activity and waits for the
 * list to load that word, then clicks it and checks the intent sent to the details screen. It then
 * clears the history and waits for both the list and the table to empty. idleUntil is shared with
 * the other learn-word tests as their way to wait for work that finishes off the main thread.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;

/**
 * Word learning: the start screen lists the words learned before, opens a word's strokes from the
 * list, and clears the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnWordActivityTest {

    @Before
    public void oneLearnedWord() {
        // Stroke rows are deleted before words so that no earlier test's records reach the history
        // list, which must hold exactly one word.
        DataSupport.deleteAll(SpellModel.class);
        DataSupport.deleteAll(LearnWordModel.class);
        LearnWordModel word = new LearnWordModel();
        word.setCharacter("\u6c34");
        word.setStatus(1);
        word.doSave();
    }

    /**
     * Polls the condition every 20 ms for up to five seconds and runs queued main-looper tasks
     * each round, so results posted back from background threads get delivered. It returns
     * silently on timeout, so callers assert the condition again afterwards.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void historyOpensTheWordAndClears() throws InterruptedException {
        LearnWordActivity activity = Robolectric.buildActivity(LearnWordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcy_history_tag);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The history loads asynchronously, so the adapter can still be empty right after setup.
        idleUntil(() -> adapter.getData().size() == 1);
        assertEquals(1, adapter.getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear_history).getVisibility());

        // Calls the click listener directly instead of touching a row view; position 0 is the
        // single stored word.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the words as a serializable list under stroke_data, and its
        // first element must be the stored word.
        ArrayList<?> words = (ArrayList<?>) details.getSerializableExtra("stroke_data");
        assertEquals("\u6c34", ((LearnWordModel) words.get(0)).getCharacter());

        activity.findViewById(R.id.iv_clear_history).performClick();
        // Clearing finishes asynchronously, so the wait covers both the adapter and the stored
        // table.
        idleUntil(() -> adapter.getData().isEmpty() && DataSupport.count(LearnWordModel.class) == 0);
        assertTrue(adapter.getData().isEmpty());
        assertEquals(0, DataSupport.count(LearnWordModel.class));
        // Once nothing is listed, the clear icon becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_clear_history).getVisibility());
    }
}
