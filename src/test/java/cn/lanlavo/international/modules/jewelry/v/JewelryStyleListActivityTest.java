/*
 * Opens the sticky-note style list with type 2 for a user signed in on the local server and waits
 * for the list adapter. It then lays the screen out so that rows exist, taps the last one, and
 * checks that the editor intent it started carries that style's picture URL and line count.
 */
package cn.lanlavo.international.modules.jewelry.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sticky note styles: the list shows the built-in styles and the server's, and a chosen server
 * style opens the editor with that style's picture and text insets.
 */
@RunWith(RobolectricTestRunner.class)
public class JewelryStyleListActivityTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void listsServerStylesAndOpensTheChosenOne() throws Exception {
        server.signIn("styles@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JewelryStyleListActivity.class).putExtra("type", 2);
        JewelryStyleListActivity activity = Robolectric.buildActivity(JewelryStyleListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_jewelry_style);
        // The adapter appears only after the style request returns, so it is polled before its six
        // items are counted.
        assertTrue(LocalServer.until(() -> list.getAdapter() != null));
        assertEquals(6, list.getAdapter().getItemCount());

        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080 by 1920 makes the list create its rows;
        // without rows, findViewHolderForAdapterPosition would have nothing to return for position
        // 5.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The click's follow-up work gets 200 ms before the started intent is read.
        LocalServer.settle(200);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(StickyNoteActivity.class.getName(), editor.getComponent().getClassName());
        // The picture URL is built from the local server's base address plus the catalogue path,
        // so the expected value follows whichever port the server took.
        assertEquals(server.server().base() + "/catalogue/green.png", editor.getStringExtra("ossImage"));
        // The editor is expected to receive a line limit of 8 for this style; the default of 0
        // would show that the extra was missing.
        assertEquals(8, editor.getIntExtra("maxLine", 0));
    }
}
