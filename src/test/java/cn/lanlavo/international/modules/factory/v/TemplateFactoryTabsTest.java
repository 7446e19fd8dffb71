/*
 * Drives the template factory screen against the local server rule. One test switches to the
 * sticky-note tab and checks which fragment fills the container. The other opens the to-do list,
 * waits for the server's two styles and forces a layout so the list has rows. It then taps the
 * first style and checks that the editor intent carries the style and one byte array per part
 * picture, each keyed by that part's image name.
 */
package cn.lanlavo.international.modules.factory.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.jewelry.JewelryStyleListFragment;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Template factory: the sticky-note tab shows the style list in the screen's container, and a
 * to-do style from the server opens the to-do editor with its parts' pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateFactoryTabsTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void stickyNoteTabShowsStyleList() {
        TemplateFactoryActivity activity = Robolectric.buildActivity(TemplateFactoryActivity.class).setup().get();
        // Idling before and after the click lets the tab's fragment transaction commit, so
        // findFragmentById sees the fragment actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_sticky_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(shown instanceof JewelryStyleListFragment);
        assertTrue(shown.isVisible());
    }

    @Test
    public void toDoStyleOpensItsEditor() throws Exception {
        TemplateFactoryActivity activity = Robolectric.buildActivity(TemplateFactoryActivity.class).setup().get();
        activity.findViewById(R.id.tv_list_todo).performClick();
        RecyclerView styles = activity.findViewById(R.id.rcv_jewelry_style);
        // Polls until the adapter exists and holds exactly the two styles the server returns.
        assertTrue(LocalServer.until(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 2));
        View root = activity.getWindow().getDecorView();
        // RecyclerView only creates view holders during layout, so the decor view is measured and
        // laid out at 1080 by 1920 by hand; without this, findViewHolderForAdapterPosition would
        // return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The start is awaited because it follows the tap asynchronously, not within performClick.
        assertTrue(LocalServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToDoListActivity.class.getName(), editor.getComponent().getClassName());
        GetBoxResourceResult style = (GetBoxResourceResult) editor.getSerializableExtra("key");
        assertEquals("Checklist", style.getName());
        // Each part picture travels as bytes under its own image name, so the three names read
        // from the style are the extra keys.
        assertNotNull(editor.getByteArrayExtra(style.getImgHead()));
        assertNotNull(editor.getByteArrayExtra(style.getImgBottom()));
        assertNotNull(editor.getByteArrayExtra(style.getImgLabelIcon()));
    }
}
