/*
 * Checks that PaperChooseAdapter sorts the papers it is given by ascending id, and that binding a
 * row shows the title and shows or hides the in-use icon from that paper's select flag.
 */
package app.timer.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The timer's reminder-paper chooser lists papers by id and marks the one in use.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperChooseAdapterTest {

    /**
     * Builds a paper with only the id, title and select flag set, which are the fields the adapter
     * reads here.
     */
    private static GetRemindPapersResult paper(int id, String title, boolean select) {
        GetRemindPapersResult paper = new GetRemindPapersResult();
        paper.setPaperId(id);
        paper.setTitle(title);
        paper.setSelect(select);
        return paper;
    }

    @Test
    public void papersAreOrderedByIdAndTheSelectedOneIsMarked() {
        Context context = RuntimeEnvironment.getApplication();
        List<GetRemindPapersResult> papers = new ArrayList<>();
        papers.add(paper(7, "Seven", false));
        papers.add(paper(2, "Two", true));
        papers.add(paper(5, "Five", false));

        // The second argument is passed as null; the test never needs it.
        PaperChooseAdapter adapter = new PaperChooseAdapter(context, null);
        adapter.setPapers(papers);

        // setPapers sorts the caller's own list in place: the ids 7, 2, 5 become 2, 5, 7.
        assertEquals(2, papers.get(0).getPaperId());
        assertEquals(5, papers.get(1).getPaperId());
        assertEquals(7, papers.get(2).getPaperId());

        PaperChooseAdapter.PaperViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Position 0 now holds id 2, the one marked as selected.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Two", holder.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, holder.getUsingIcon().getVisibility());
        // The same holder is bound again, so the icon state is set on every bind rather than left
        // over from the previous one.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.getUsingIcon().getVisibility());
    }
}
