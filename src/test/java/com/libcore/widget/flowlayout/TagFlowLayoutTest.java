/*
 * Builds a TagFlowLayout from an adapter whose tags are fixed 40x20 TextViews, so sizes are
 * predictable. Selection settings are applied before setAdapter, and clicks on child views drive
 * the selection. The selection is read back through getSelectedList and each child's selected
 * state. The wrapping test measures at an exact width of 100, lays the children out, and compares
 * their edges.
 */
package com.libcore.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tag rows: line wrapping in a narrow row, and the selection limits the tag screens set
 * (single choice, a multi-choice cap, groups that can't be cleared, the trailing add tag).
 */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private static TagFlowLayout layout() {
        return new TagFlowLayout(RuntimeEnvironment.getApplication());
    }

    private static TagAdapter<String> tags(String... tags) {
        // The tags are copied into an ArrayList, so the adapter holds a resizable list rather than
        // the fixed-size view that Arrays.asList returns.
        return new TagAdapter<String>(new ArrayList<>(Arrays.asList(tags))) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(parent.getContext());
                view.setText(s);
                // With fixed 40 by 20 pixel tags, two fit in a 100-pixel row and the third does
                // not.
                view.setWidth(40);
                view.setHeight(20);
                return view;
            }
        };
    }

    @Test
    public void singleChoiceMovesTheSelection() {
        TagFlowLayout layout = layout();
        TagAdapter<String> adapter = tags("a", "b", "c");
        // Every test here sets its limits before setAdapter, the call that creates the child
        // views.
        layout.setMaxSelectCount(1);
        layout.setAdapter(adapter);
        layout.getChildAt(0).performClick();
        // With a cap of one, clicking a second tag moves the selection to it instead of being
        // refused.
        layout.getChildAt(2).performClick();
        assertEquals(1, layout.getSelectedList().size());
        assertTrue(layout.getSelectedList().contains(2));
        assertTrue(layout.getChildAt(2).isSelected());
        assertFalse(layout.getChildAt(0).isSelected());
    }

    @Test
    public void multiChoiceStopsAtItsCap() {
        TagFlowLayout layout = layout();
        TagAdapter<String> adapter = tags("a", "b", "c");
        layout.setMaxSelectCount(2);
        layout.setAdapter(adapter);
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        // The third click at a cap of two is ignored: the list keeps 0 and 1, and child 2 stays
        // unselected.
        layout.getChildAt(2).performClick();
        assertEquals(2, layout.getSelectedList().size());
        assertFalse(layout.getChildAt(2).isSelected());
    }

    @Test
    public void groupThatCantBeClearedKeepsItsDefault() {
        TagFlowLayout layout = layout();
        TagAdapter<String> adapter = tags("a", "b");
        layout.setMaxSelectCount(1);
        layout.setCancelable(false);
        layout.setFirstTagSelectedByDefault(true);
        layout.setAdapter(adapter);
        assertTrue(layout.getChildAt(0).isSelected());
        // With setCancelable(false), clicking the only selected tag does not clear it, so index 0
        // stays in the list.
        layout.getChildAt(0).performClick();
        assertTrue(layout.getSelectedList().contains(0));
    }

    @Test
    public void addTagIsNeverSelected() {
        TagFlowLayout layout = layout();
        TagAdapter<String> adapter = tags("a", "+");
        layout.setCanAddTagMore(true);
        layout.setAdapter(adapter);
        // With setCanAddTagMore, the last tag acts as the add tag, and clicking it selects
        // nothing.
        layout.getChildAt(1).performClick();
        assertTrue(layout.getSelectedList().isEmpty());
    }

    @Test
    public void tagsWrapOntoANewLineWhenTheRowIsFull() {
        TagFlowLayout layout = layout();
        TagAdapter<String> adapter = tags("a", "b", "c");
        layout.setAdapter(adapter);
        // Width is EXACTLY 100 and height is UNSPECIFIED, so the layout reports the height its
        // rows need.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        View first = layout.getChildAt(0);
        View second = layout.getChildAt(1);
        View third = layout.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        // Two 40-pixel tags take 80 of the 100 pixels. The third starts a new row at left 0,
        // directly under the first, and the layout's height ends at the bottom of that second row.
        assertEquals(0, third.getLeft());
        assertEquals(first.getBottom(), third.getTop());
        assertEquals(third.getBottom(), layout.getMeasuredHeight());
    }
}
