package labelrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.modules.tablabelstudy.adapter.LabelTemplateAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A template group's page of the label home, against the stand-in server: it lists the two
 * templates the vendor's catalogue holds for the group.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelTemplateFragmentTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void groupPageListsItsTemplates() throws Exception {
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
    }
}
