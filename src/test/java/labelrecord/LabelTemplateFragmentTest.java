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
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelWidgetDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.modules.tablabelstudy.adapter.LabelTemplateAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A template group's page of the label home, against the stand-in server: it lists the two
 * templates the vendor's catalogue holds for the group, and a tapped one opens the label editor
 * with the template's text and QR code on the paper.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelTemplateFragmentTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void groupPageListsItsTemplatesAndOneOpensWithItsWidgets() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the label home's pager makes a page for the group with id 1
        LabelTemplateFragment page = LabelTemplateFragment.newInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.rv_recycler_view);
        assertTrue(LocalServer.until(() -> list.getAdapter().getItemCount() == 2));
        List<String> names = new ArrayList<>();
        for (LabelTemplateResponse template : ((LabelTemplateAdapter) list.getAdapter()).getData()) {
            names.add(template.getName());
        }
        assertEquals("[Spice jar, Freezer bag]", names.toString());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NormalLabelActivity editorScreen = Robolectric.buildActivity(NormalLabelActivity.class, opened).setup().get();
        NormalLabelEditor editor = editorScreen.getEditor();
        // the editor restores a template's widgets in timed steps once its reply lands
        assertTrue(LocalServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return editor.getElementViewList().size() == 2;
        }));
        TextLabelElementView text = (TextLabelElementView) editor.getElementViewList().get(0);
        assertEquals("Cumin", text.getContent());
        // its size-25 text, laid out by the loader half a second after the restore, is drawn on
        // the paper, within its height, as the label prints it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(text.getTop() >= editor.getPaperTop()
                && text.getBottom() <= editor.getPaperTop() + editor.getPaperHeightPx());
        QrCodeLabelElementView code = (QrCodeLabelElementView) editor.getElementViewList().get(1);
        assertTrue(code.isQrMode());
        assertEquals("Spice jar: cumin", code.getContentText());
        // its centre, in paper heights from the paper's corner, lies on the paper
        LabelWidgetDraftModel place = code.getDraftModel(null, editor.getPaperLeft(), editor.getPaperTop(), editor.getPaperHeightPx());
        assertTrue(place.getCenterY() > 0 && place.getCenterY() < 1 && place.getCenterX() > 0
                && place.getCenterX() * editor.getPaperHeightPx() < editorScreen.findViewById(R.id.pv_paper).getWidth());
    }
}
