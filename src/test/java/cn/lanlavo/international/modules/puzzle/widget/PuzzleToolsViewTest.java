/*
 * Builds the tool bar with a listener that records the name of each callback. It clicks the six
 * tool buttons and checks the calls arrive in click order. Closing must hide the bar without any
 * further callback. show must make the bar visible again with its arrow restored.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle cell tool bar hands each tool to the puzzle screen; close only hides the bar and
 * showing it again starts on the first page with the arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleToolsViewTest {

    @Test
    public void toolsReachTheListenerAndCloseHidesTheBar() {
        final List<String> calls = new ArrayList<>();
        // The view is built from the application context directly, with no activity around it.
        PuzzleToolsView view = new PuzzleToolsView(RuntimeEnvironment.getApplication(), new PuzzleToolsView.PuzzleToolsListener() {
            @Override public void onReplace() { calls.add("replace"); }
            @Override public void onFilter() { calls.add("filter"); }
            @Override public void onTopBottom() { calls.add("topBottom"); }
            @Override public void onLeftRight() { calls.add("leftRight"); }
            @Override public void onDown() { calls.add("down"); }
            @Override public void onUp() { calls.add("up"); }
        });

        view.findViewById(R.id.tv_puzzle_tools_0_replace).performClick();
        view.findViewById(R.id.tv_puzzle_tools_1_left_right).performClick();
        view.findViewById(R.id.tv_puzzle_tools_2_top_bottom).performClick();
        view.findViewById(R.id.tv_puzzle_tools_3_filter).performClick();
        view.findViewById(R.id.tv_puzzle_tools_4_up).performClick();
        view.findViewById(R.id.tv_puzzle_tools_5_down).performClick();
        // The expected order follows the clicks rather than the listener's method order, which
        // ties each button id to its own callback.
        assertEquals("[replace, leftRight, topBottom, filter, up, down]", calls.toString());

        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, view.getVisibility());
        // Still six calls: close changes visibility only and reaches no listener method.
        assertEquals(6, calls.size());

        // The arrow is hidden first, so the check after show proves that show brings it back.
        view.findViewById(R.id.iv_arrow_to_right).setVisibility(View.INVISIBLE);
        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_arrow_to_right).getVisibility());
    }
}
