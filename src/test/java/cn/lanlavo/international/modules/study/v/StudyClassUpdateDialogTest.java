/*
 * Launches the add-subject screen with action 1 after signing in, then polls the fragment manager
 * for a page that has a view and takes that page's rvList. The icon list lives inside a fragment,
 * not in the activity layout. Once the adapter holds the server's two icons, a forced layout lets
 * the second cell be clicked, and getSelectedIcon reports its icon id.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;

/**
 * Adding a subject, as the subject settings open it: the server's subject icons fill the icon
 * page, and tapping one chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyClassUpdateDialogTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void iconsLoadAndATapChoosesOne() throws InterruptedException {
        local.signIn("icons@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassUpdateDialog.class).putExtra("action", 1);
        StudyClassUpdateDialog dialog = Robolectric.buildActivity(StudyClassUpdateDialog.class, intent).setup().get();
        // A one-element array lets the lambda passed to until store the list it finds, because a
        // lambda can only capture effectively final locals.
        RecyclerView[] icons = new RecyclerView[1];
        assertTrue(LocalServer.until(() -> {
            for (Fragment page : dialog.getSupportFragmentManager().getFragments()) {
                if (page.getView() != null) {
                    icons[0] = page.getView().findViewById(R.id.rvList);
                }
            }
            // Each check guards the next, so the lambda returns false instead of throwing while
            // the pages or the adapter are still being created.
            return icons[0] != null && icons[0].getAdapter() != null && icons[0].getAdapter().getItemCount() == 2;
        }));

        icons[0].measure(1080, 1920);
        icons[0].layout(0, 0, 1080, 1920);
        // Child 1 is the second of the two icons, laid out just above so it exists as a view.
        icons[0].getChildAt(1).performClick();
        assertEquals(2, dialog.getSelectedIcon().getIconId());
    }
}
