/*
 * Hosts the real LabelTemplateFragment in a bare FragmentActivity while the LocalServer rule
 * answers its requests. A tapped template is then followed into NormalLabelActivity twice: first
 * as it opens, then after the first paper is chosen in the setting dialog. Every condition that
 * depends on a reply goes to LocalServer.until, which must return true. openFirst and
 * assertOnThePaper serve both openings, so both editors are checked for the same widget layout.
 */
package labelrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.labeleditor.dialog.PaperListDialog;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.modules.tablabelstudy.adapter.LabelTemplateAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A template group's page of the label home, against the stand-in server: it lists the two
 * templates the vendor's catalogue holds for the group, and a tapped one opens the label editor
 * with the template's text and QR code on the paper, with no paper chosen and on the 12 x 50 paper
 * the template is named for.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelTemplateFragmentTest {

    /**
     * As a JUnit rule, the server is set up before the test and torn down after it.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void groupPageListsItsTemplatesAndOneOpensWithItsWidgets() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the label home's pager makes a page for the group with id 1
        LabelTemplateFragment page = LabelTemplateFragment.newInstance(1);
        // commitNow adds the page at once, so getView below already returns the inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.rv_recycler_view);
        // The adapter holds two items only once the group's reply has been delivered, so the count
        // doubles as the wait condition.
        assertTrue(LocalServer.until(() -> list.getAdapter().getItemCount() == 2));
        List<String> names = new ArrayList<>();
        for (LabelTemplateResponse template : ((LabelTemplateAdapter) list.getAdapter()).getData()) {
            names.add(template.getName());
        }
        // The names must come in the order the server lists them, not sorted.
        assertEquals("[Spice jar, Freezer bag]", names.toString());

        // RecyclerView creates item rows only during layout, so the list is measured and laid out
        // at 1080 x 1800 before getChildAt(0) can return the first row to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        NormalLabelActivity editorScreen = openFirst(activity, list);
        NormalLabelEditor editor = editorScreen.getEditor();
        // Element order is fixed: the text widget comes first and the QR code second, so the casts
        // depend on that order.
        TextLabelElementView text = (TextLabelElementView) editor.getElementViewList().get(0);
        assertEquals("Cumin", text.getContent());
        QrCodeLabelElementView code = (QrCodeLabelElementView) editor.getElementViewList().get(1);
        assertTrue(code.isQrMode());
        assertEquals("Spice jar: cumin", code.getContentText());
        assertOnThePaper(editorScreen);

        // the 12 x 50 paper the template is named for, the first of the editor's Labels (with none
        // chosen the editor may open on the 15 mm roll, under Continuous), is the one the template
        // opens on next (its 12 mm lie across the head, its 50 mm along the screen)
        editorScreen.showSettingStyleDialog();
        // The paper dialog appears only after its own request is answered, hence the wait before
        // its lists are read.
        assertTrue(LocalServer.until(() -> ShadowDialog.getLatestDialog() instanceof PaperListDialog));
        // The category list is clicked first and the paper list second, each on its first row
        // after a forced layout like the template list's.
        for (int shown : new int[]{R.id.rv_category, R.id.rv_list}) {
            RecyclerView chooser = ShadowDialog.getLatestDialog().findViewById(shown);
            chooser.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            chooser.layout(0, 0, 1080, 1800);
            chooser.getChildAt(0).performClick();
        }
        editorScreen.finish();
        NormalLabelActivity onPaper = openFirst(activity, list);
        assertEquals(12, onPaper.getEditor().getPaperWidth());
        View paper = onPaper.findViewById(R.id.pv_paper);
        // The paper keeps the 12:50 ratio, within one pixel. For example, a paper view 1000 px
        // wide must be about 240 px high.
        assertEquals(paper.getWidth() * 12 / 50f, paper.getHeight(), 1);
        assertOnThePaper(onPaper);
    }

    /**
     * Taps the page's first template and gives the editor it opens time to restore its widgets,
     * in timed steps once its reply lands, and to lay out their text half a second later.
     */
    private static NormalLabelActivity openFirst(FragmentActivity home, RecyclerView list) throws Exception {
        list.getChildAt(0).performClick();
        // Robolectric records the intent the tap started but does not launch it, so the editor is
        // built by hand from that same intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        NormalLabelActivity editorScreen = Robolectric.buildActivity(NormalLabelActivity.class, opened).setup().get();
        assertTrue(LocalServer.until(() -> {
            // Each check first advances the main looper by 100 ms, so the editor's timed restore
            // steps run while until waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return editorScreen.getEditor().getElementViewList().size() == 2;
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return editorScreen;
    }

    /** Each element of the editor lies wholly on its paper, as the label prints them. */
    private static void assertOnThePaper(NormalLabelActivity editorScreen) {
        View paper = editorScreen.findViewById(R.id.pv_paper);
        for (BaseLabelElementView element : editorScreen.getEditor().getElementViewList()) {
            // getLeft and its siblings are relative to each view's parent, so this check is
            // meaningful only while the elements and the paper share one parent.
            assertTrue(element.getLeft() >= paper.getLeft() && element.getRight() <= paper.getRight()
                    && element.getTop() >= paper.getTop() && element.getBottom() <= paper.getBottom());
        }
    }
}
