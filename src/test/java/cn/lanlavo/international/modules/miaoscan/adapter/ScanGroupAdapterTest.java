/*
 * Tests the scan group adapter on its own, in a RecyclerView laid out by hand with no activity.
 * Three groups are shown, the first with a 30-character name; the rows' text and divider are
 * checked, and then moveItem is called to check the order of the adapter's data.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan group management: long group names are shortened, the last row has no divider, and a
 * dragged group moves in the data that is later sent as the new sort order.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGroupAdapterTest {

    @Test
    public void showsGroupsAndMovesThem() {
        Context context = RuntimeEnvironment.getApplication();
        List<GroupModel> groups = new ArrayList<>();
        // 30 characters long, long enough to be shortened.
        groups.add(new GroupModel(1, "abcdefghijklmnopqrstuvwxyz0123"));
        groups.add(new GroupModel(2, "Receipts"));
        groups.add(new GroupModel(3, "Homework"));
        // The list handed in is the data the adapter moves, which getData reads back below.
        ScanGroupAdapter adapter = new ScanGroupAdapter(groups);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Measuring and laying out at 480 by 800 creates the child rows, so they can be read
        // without an activity.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        View first = recyclerView.getChildAt(0);
        // The 30-character name shows as its first 26 characters followed by three dots.
        assertEquals("abcdefghijklmnopqrstuvwxyz...", ((TextView) first.findViewById(R.id.tvGroupName)).getText().toString());
        // Rows other than the last keep their divider.
        assertEquals(View.VISIBLE, first.findViewById(R.id.line).getVisibility());
        View last = recyclerView.getChildAt(2);
        assertEquals("Homework", ((TextView) last.findViewById(R.id.tvGroupName)).getText().toString());
        // The last row's divider is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.line).getVisibility());

        // Moves the item at 2 to 0, shifting the others down: ids 1, 2, 3 become 3, 1, 2, where a
        // swap would give 3, 2, 1.
        adapter.moveItem(2, 0);
        assertEquals(3, adapter.getData().get(0).getGroupId());
        assertEquals(1, adapter.getData().get(1).getGroupId());
        assertEquals(2, adapter.getData().get(2).getGroupId());
    }
}
