package cn.lanlavo.international.modules.factory.v;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.jewelry.JewelryStyleListFragment;
import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Template factory: the sticky-note tab shows the style list in the screen's container. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFactoryTabsTest {

    @Test
    public void stickyNoteTabShowsStyleList() {
        TemplateFactoryActivity activity = Robolectric.buildActivity(TemplateFactoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_sticky_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(shown instanceof JewelryStyleListFragment);
        assertTrue(shown.isVisible());
    }
}
