/*
 * StyleHost is a minimal BaseActivity that also implements BitmapView, with layout id 0 and empty
 * setup hooks. The code adds a TextStyleFragment to it through replaceFragment and idles the main
 * looper so the transaction commits. It then clicks the panel's layout_confirm view, idles again,
 * and requires the fragment to be no longer added to the host.
 */
package app.textstyle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callback5.BitmapView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;

/**
 * The bubble style panel on a host whose view is not ready shows a confirm button; tapping it
 * closes the panel, as the other text panels' confirm buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStyleFragmentTest {

    public static class StyleHost extends BaseActivity implements BitmapView {
        @Override
        protected int initLayout() {
            return 0;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void findViewById() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        protected void setDataToView() {
        }

        @Override
        public void showBitmap(Bitmap bitmap, int widthPx, int heightPx) {
        }
    }

    @Test
    public void confirmClosesThePanel() {
        StyleHost host = Robolectric.buildActivity(StyleHost.class).setup().get();
        TextStyleFragment panel = new TextStyleFragment();
        // The panel is added asynchronously, so isAdded is true only after the main looper has
        // run.
        host.replaceFragment(panel, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isAdded());

        // performClick runs the click listener right away, and the removal it triggers is
        // committed by the idle that follows.
        panel.getView().findViewById(R.id.layout_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isAdded());
    }
}
