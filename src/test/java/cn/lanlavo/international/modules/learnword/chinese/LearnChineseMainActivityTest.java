/*
 * Exercises the Chinese learning screens end to end under Robolectric, with a LocalServer rule
 * answering their requests. Robolectric only records started activities, so each step takes the
 * recorded intent with getNextStartedActivity and builds the next screen from it: main, then
 * search, then word page, then print sheet. Network-fed views are polled with LocalServer.until
 * rather than read once. The book-list test also pushes hand-made lessons into
 * ChineseBookListFragment and counts the rows and cells it lays out, which shows how word groups
 * of different lengths are packed into rows.
 */
package cn.lanlavo.international.modules.learnword.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chinese.booklist.ChineseBookListFragment;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookWordItemModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.BookWordsPrintActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.SearchChineseActivity;
import cn.lanlavo.international.widget.stroke.StrokesView;

/**
 * Chinese learning: the idiom button opens the word list in idiom mode (action 1); the search,
 * against the stand-in server, suggests the words that hold the typed character, and a suggestion
 * opens its word page (pinyin, meaning, strokes), whose Print goes on to the word's practice sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnChineseMainActivityTest {

    /**
     * A rule instance is created per test, so each test gets the server running for its whole
     * body.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void idiomButtonOpensIdiomList() {
        LearnChineseMainActivity activity = Robolectric.buildActivity(LearnChineseMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnIdiom).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChineseWordListActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(1, next.getIntExtra("action", -1));
    }

    @Test
    public void suggestedWordOpensItsPageAndPrintSheet() throws Exception {
        LearnChineseMainActivity activity = Robolectric.buildActivity(LearnChineseMainActivity.class).setup().get();
        // The click only records the search intent, and the next line replays it into a real
        // SearchChineseActivity.
        activity.findViewById(R.id.btnSearch).performClick();
        SearchChineseActivity search = Robolectric.buildActivity(SearchChineseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("大");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView suggestions = search.findViewById(R.id.recyclerView);
        // Suggestions arrive asynchronously, so the adapter is polled until it holds at least one
        // item.
        assertTrue(LocalServer.until(() -> suggestions.getAdapter().getItemCount() > 0));
        // The pause via LocalServer.settle comes before counting, so the check sees the list after
        // it has had time to change again, not at its first update.
        LocalServer.settle(200);
        // getChildCount counts laid-out rows, not adapter items: exactly one suggestion row must
        // be on screen.
        assertEquals(1, suggestions.getChildCount());
        assertEquals("大", ((TextView) suggestions.getChildAt(0).findViewById(R.id.tvSearchText)).getText().toString());

        suggestions.getChildAt(0).performClick();
        BookDetailActivity word = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        View page = word.getWindow().getDecorView();
        // shows searches every view under the window's decor, so pinyin and meaning are found
        // wherever the page places them.
        assertTrue(LocalServer.until(() -> shows(page, "dà") && shows(page, "big")));
        // the page loads its strokes half a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StrokesView strokes = word.findViewById(R.id.view_stroke);
        // The stroke count for the searched character is expected to be 3 once the strokes view
        // has loaded.
        assertTrue(LocalServer.until(() -> strokes.getStrokeNum() == 3));

        word.findViewById(R.id.iv_complete).performClick();
        BookWordsPrintActivity print = Robolectric.buildActivity(BookWordsPrintActivity.class,
                shadowOf(word).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The print sheet is checked only for the word's meaning text.
        assertTrue(shows(print.getWindow().getDecorView(), "big"));
    }

    @Test
    public void bookListShowsEveryWordOfItsLessons() throws Exception {
        // Action 0 opens the book list, while the idiom button uses action 1.
        ChineseWordListActivity activity = Robolectric.buildActivity(ChineseWordListActivity.class,
                new Intent().putExtra("action", 0)).setup().get();
        // The fragment is attached only after loading, so the container is polled until it holds a
        // ChineseBookListFragment.
        assertTrue(LocalServer.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_container)
                instanceof ChineseBookListFragment));
        ChineseBookListFragment list = (ChineseBookListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        LinearLayout books = list.getView().findViewById(R.id.ll_container);
        // The server's reply gives two books.
        assertTrue(LocalServer.until(() -> books.getChildCount() == 2));

        // word groups: one of nine characters, then two that go over a row of eight together
        list.setGradeAndType(0, 1, 1);
        // Trace: group(9) overflows a row of eight and takes row one; group(4) starts row two, and
        // adding group(5) would make 9 > 8, so it takes row three. That gives three rows of one
        // cell each.
        list.showItems(lessons(group(9), group(4), group(5)));
        assertTrue(LocalServer.until(() -> books.getChildCount() == 1));
        LinearLayout rows = books.getChildAt(0).findViewById(R.id.ll_container);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(1, ((LinearLayout) rows.getChildAt(i)).getChildCount());
        }

        // single words: the lesson's last word has no picture
        list.setGradeAndType(0, 1, 0);
        // group(0) still has one word and one pinyin but an empty icon list, so only the two
        // pictured words become cells, both in one row.
        list.showItems(lessons(group(1), group(1), group(0)));
        assertTrue(LocalServer.until(() -> books.getChildCount() == 1));
        rows = books.getChildAt(0).findViewById(R.id.ll_container);
        assertEquals(1, rows.getChildCount());
        assertEquals(2, ((LinearLayout) rows.getChildAt(0)).getChildCount());
    }

    /**
     * Wraps the given words into a single lesson titled "Lesson 1", held in mutable lists.
     */
    private static ArrayList<BookItemModel> lessons(BookWordItemModel... words) {
        BookItemModel lesson = new BookItemModel();
        lesson.setTitle("Lesson 1");
        lesson.setItem(new ArrayList<>(Arrays.asList(words)));
        return new ArrayList<>(Collections.singletonList(lesson));
    }

    /** A word of the given number of characters, each with its pinyin and picture. */
    public static BookWordItemModel group(int characters) {
        BookWordItemModel word = new BookWordItemModel();
        // Math.max keeps the word and pinyin lists at one entry even for 0, while the icon list
        // uses the raw count. So group(0) is a word without an icon entry, and the layout tests
        // rely on that.
        word.setWords(new ArrayList<>(Collections.nCopies(Math.max(characters, 1), "\u4e00")));
        word.setPinyin(new ArrayList<>(Collections.nCopies(Math.max(characters, 1), "y\u012b")));
        word.setIcon(new ArrayList<>(Collections.nCopies(characters, "")));
        return word;
    }

    /**
     * Returns true when findViewsWithText finds any view in the subtree under view that matches
     * text.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
