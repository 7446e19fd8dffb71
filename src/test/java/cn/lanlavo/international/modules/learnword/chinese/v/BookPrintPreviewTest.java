/*
 * Opens the book print previews directly with the same extras their calling screens pass, then
 * reads what they laid out. The poem preview is read after a timed idle, because it fills once its
 * scroll view is measured. The word-list preview builds sections off the main thread's immediate
 * work, so these tests wait with LearnWordActivityTest.idleUntil and then assert the counts again.
 * previewRows shares that setup, and together with group it checks how word groups are packed into
 * rows.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.lanlavo.international.modules.learnword.chinese.LearnChineseMainActivityTest.group;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookWordItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;

/**
 * A book's print previews, opened with what their screens pass: the poem's preview sets out the
 * poem, the word lists' preview one section per chosen list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPrintPreviewTest {

    @Test
    public void poemPreviewShowsTitleAuthorAndLines() {
        ChinesePoetryModel poem = new ChinesePoetryModel();
        poem.setTitle("Quiet Night");
        poem.setDynasty("Tang");
        poem.setAuthor("Li Bai");
        poem.setBody(Arrays.asList("line one", "line two"));
        // An empty translation leaves only title, author and body to check.
        poem.setTranslation("");
        // as BookPoetryDetailActivity's print button passes it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPoetryPrintPreviewActivity.class)
                .putExtra("action", 0)
                .putExtra("fontZoom", 1f)
                .putExtra(ChinesePoetryModel.class.getSimpleName(), poem);
        BookPoetryPrintPreviewActivity activity = Robolectric.buildActivity(BookPoetryPrintPreviewActivity.class, intent).setup().get();
        // the preview is filled once the scroll view has been measured
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("Quiet Night", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Dynasty and author are joined in one line by the separator character in the expected
        // string.
        assertEquals("Tang\u00b7Li Bai", ((TextView) activity.findViewById(R.id.tvAuthor)).getText().toString());
        // Each body line is followed by a newline, including the last one.
        assertEquals("line one\nline two\n", ((TextView) activity.findViewById(R.id.tvPoetryContent)).getText().toString());
    }

    @Test
    public void wordListPreviewLaysOutEachChosenList() throws InterruptedException {
        ArrayList<BookItemModel> lists = new ArrayList<>();
        for (String title : new String[]{"Unit 1", "Unit 2"}) {
            BookItemModel list = new BookItemModel();
            list.setTitle(title);
            // The lists have no words, because only one section per list and its title are
            // checked.
            list.setItem(new ArrayList<>());
            lists.add(list);
        }
        // as ChineseBookListFragment passes the selected lists
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookWordListPrintPreviewActivity.class)
                .putExtra("dataList", lists)
                .putExtra("type", 0);
        BookWordListPrintPreviewActivity activity = Robolectric.buildActivity(BookWordListPrintPreviewActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.ll_container);
        // The count is asserted again after waiting, so a wait that ends without the condition
        // still fails here.
        LearnWordActivityTest.idleUntil(() -> container.getChildCount() == 2);

        assertEquals(2, container.getChildCount());
        String second = ((TextView) container.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString();
        // contains rather than equals lets the title carry extra text around the list name, and
        // the message shows the actual title on failure.
        assertTrue(second, second.contains("Unit 2"));
    }

    @Test
    public void wordListPreviewKeepsEveryWord() throws InterruptedException {
        // word groups: the first alone holds more characters than a row
        LinearLayout rows = previewRows(1, group(9), group(4));
        // Trace: group(9) alone exceeds a row and fills row one; group(4) goes to row two, with
        // one cell each.
        assertEquals(2, rows.getChildCount());
        assertEquals(1, ((LinearLayout) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((LinearLayout) rows.getChildAt(1)).getChildCount());

        // single words: the list's last word has no picture
        rows = previewRows(0, group(1), group(1), group(0));
        assertEquals(1, rows.getChildCount());
        assertEquals(2, ((LinearLayout) rows.getChildAt(0)).getChildCount());
    }

    /** The rows of words of a one-list preview, opened as ChineseBookListFragment opens it. */
    private static LinearLayout previewRows(int type, BookWordItemModel... words) throws InterruptedException {
        BookItemModel list = new BookItemModel();
        list.setTitle("Unit 1");
        list.setItem(new ArrayList<>(Arrays.asList(words)));
        // type and dataList are the extras the preview reads; the list holds one section.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookWordListPrintPreviewActivity.class)
                .putExtra("dataList", new ArrayList<>(Collections.singletonList(list)))
                .putExtra("type", type);
        BookWordListPrintPreviewActivity activity = Robolectric.buildActivity(BookWordListPrintPreviewActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.ll_container);
        LearnWordActivityTest.idleUntil(() -> container.getChildCount() == 1);
        assertEquals(1, container.getChildCount());
        // The section reuses the ll_container id for its rows, so this returns the inner rows of
        // the first section, not the outer container.
        return container.getChildAt(0).findViewById(R.id.ll_container);
    }
}
