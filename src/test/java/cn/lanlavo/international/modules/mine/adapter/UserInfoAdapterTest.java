/*
 * Calls the adapter's getView for one row at a time, with a fresh FrameLayout as parent, and reads
 * the widgets it bound. The values list runs parallel to the titles array, so position 1 is the ID
 * and position 2 the sex field.
 */
package cn.lanlavo.international.modules.mine.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The profile list shows the stored sex code as a word, hides the arrow of a field that can no
 * longer change, and draws no divider under the last row.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] titles = {"Nickname", "Lanlavo ID", "Sex", "City"};

    /**
     * Passing null as convertView makes every call inflate a new row, so no state carries over
     * from one assertion to the next.
     */
    private View row(UserInfoAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private String shownValue(UserInfoAdapter adapter, int position) {
        return ((TextView) row(adapter, position).findViewById(R.id.tv_info)).getText().toString();
    }

    @Test
    public void sexCodeIsShownAsWordAndUnsetAsBlank() {
        // Code "0" must map to the female string and "1" to the male string. Any other code, here
        // "-1", must show as an empty string.
        assertEquals(context.getString(R.string.female),
                shownValue(new UserInfoAdapter(context, titles, Arrays.asList("Ann", "", "0", "Paris")), 2));
        assertEquals(context.getString(R.string.male),
                shownValue(new UserInfoAdapter(context, titles, Arrays.asList("Ann", "", "1", "Paris")), 2));
        assertEquals("",
                shownValue(new UserInfoAdapter(context, titles, Arrays.asList("Ann", "", "-1", "Paris")), 2));
    }

    @Test
    public void setIdHidesItsArrowAndLastRowHasNoDivider() {
        // A non-empty ID ("ann01") counts as set, so its row loses the arrow. Row 3 is the last of
        // four, so its divider is gone while row 2 keeps one.
        UserInfoAdapter adapter = new UserInfoAdapter(context, titles, Arrays.asList("Ann", "ann01", "1", "Paris"));
        assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 0).findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.GONE, row(adapter, 3).findViewById(R.id.ll_divider).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 2).findViewById(R.id.ll_divider).getVisibility());
    }
}
