/*
 * Runs the search screen end to end against LocalServer. Typing a character and sending the
 * keyboard's search action starts WordDetailsActivity. The test builds that activity from the
 * captured intent and waits for the page fragment in content_frame to draw and list the strokes.
 * LocalServer.until is the polling wait used for every step that depends on a server reply.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.stroke.StrokesView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stroke search against the stand-in server's stroke service: searching a character opens its
 * details, which draw the character's strokes from the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordActivityTest {

    /**
     * As a JUnit rule, LocalServer wraps each test method in this class.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void searchedCharacterShowsItsStrokes() throws Exception {
        SearchWordActivity search = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
        EditText input = search.findViewById(R.id.etSearch);
        input.setText("十");
        // Calls the editor action directly, as the keyboard would. The reply comes back
        // asynchronously, which is why the next line polls.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LocalServer.until(() -> shadowOf(search).peekNextStartedActivity() != null));

        Intent details = shadowOf(search).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the details screen is built
        // from the captured intent.
        WordDetailsActivity word = Robolectric.buildActivity(WordDetailsActivity.class, details).setup().get();
        Fragment page = word.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(page);
        StrokesView strokes = page.getView().findViewById(R.id.view_stroke);
        // the page loads its strokes half a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(LocalServer.until(() -> strokes.getStrokeNum() > 0));
        // The server's data gives this character two strokes.
        assertEquals(2, strokes.getStrokeNum());
        // Its stroke page lists them once their sheets are stored in the background; the test
        // ends after that, so no sheet lands in the next test's database.
        assertTrue(LocalServer.until(() -> WordDetailsActivityTest.listedStrokes(page.getView()) == 2));
    }
}
