/*
 * Builds a SelectTitleBar with an empty attribute set, installs a listener that records view ids,
 * taps cancel and then select-all, and expects the left-icon and right-menu callbacks to fire in
 * tap order.
 */
package cn.lanlavo.international.widget.titlebar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The select title bar hands its cancel and select-all taps to the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTitleBarTest {

    @Test
    public void cancelAndSelectAllReachTheCallback() {
        // The ids are stored in the order the callbacks run, so the index checks below also check
        // the order.
        final List<Integer> clicks = new ArrayList<>();
        SelectTitleBar bar = new SelectTitleBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        bar.setCallback(new BaseTitleBar.TitleBarClickListener() {
            @Override public void onLeftIconClick(View v) { clicks.add(v.getId()); }
            // Right-icon taps are not recorded, so a select-all tap routed here would leave only
            // one id.
            @Override public void onRightIconClick(View v) { }
            @Override public void onRightMenuClick(View v) { clicks.add(v.getId()); }
        });

        bar.findViewById(R.id.tv_cancel).performClick();
        bar.findViewById(R.id.tv_select_all).performClick();
        assertEquals(2, clicks.size());
        assertEquals(R.id.tv_cancel, (int) clicks.get(0));
        assertEquals(R.id.tv_select_all, (int) clicks.get(1));
    }
}
