package cn.lanlavo.international.modules.learnword.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.SearchChineseActivity;

/**
 * Chinese learning: the idiom button opens the word list in idiom mode (action 1); the search,
 * against the stand-in server, suggests the words that hold the typed character.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnChineseMainActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void idiomButtonOpensIdiomList() {
        LearnChineseMainActivity activity = Robolectric.buildActivity(LearnChineseMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnIdiom).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChineseWordListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("action", -1));
    }

    @Test
    public void searchSuggestsTheTypedCharacter() throws Exception {
        LearnChineseMainActivity activity = Robolectric.buildActivity(LearnChineseMainActivity.class).setup().get();
        activity.findViewById(R.id.btnSearch).performClick();
        SearchChineseActivity search = Robolectric.buildActivity(SearchChineseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("大");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView suggestions = search.findViewById(R.id.recyclerView);
        assertTrue(LocalServer.until(() -> suggestions.getAdapter().getItemCount() > 0));
        LocalServer.settle(200);
        assertEquals(1, suggestions.getChildCount());
        assertEquals("大", ((TextView) suggestions.getChildAt(0).findViewById(R.id.tvSearchText)).getText().toString());
    }
}
