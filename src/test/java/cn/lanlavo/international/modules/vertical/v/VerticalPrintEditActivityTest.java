/*
 * Drives the vertical-print edit screen through Robolectric. It clicks two tool icons in turn and
 * checks that each one fills the shared layout_container with its own controls while the panel
 * holding it is shown.
 */
package cn.lanlavo.international.modules.vertical.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Vertical text edit: the font, size and style tools each open their panel below the tools, in
 * the panel's own container.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalPrintEditActivityTest {

    @Test
    public void toolsOpenTheirPanels() {
        VerticalPrintEditActivity edit = Robolectric.buildActivity(VerticalPrintEditActivity.class).setup().get();
        View panel = edit.findViewById(R.id.rl_container_activity_vertical_print_edit);
        ViewGroup container = edit.findViewById(R.id.layout_container);

        edit.findViewById(R.id.iv_size_activity_vertical_print_edit).performClick();
        // Half a second of main-looper time lets any delayed or animated panel opening finish
        // before the panel's visibility and contents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(container.findViewById(R.id.sb_text_resize));

        edit.findViewById(R.id.iv_tilt_activity_vertical_print_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The container is searched again after the second click, so finding the bold control
        // shows the tilt tool put its own panel in the same container.
        assertNotNull(container.findViewById(R.id.iv_attr_bold));
    }
}
