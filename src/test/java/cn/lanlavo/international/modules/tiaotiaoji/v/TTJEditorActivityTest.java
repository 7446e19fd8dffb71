/*
 * Opens the T1 editor, TTJEditorActivity, under Robolectric and checks four flows: the guide
 * overlay and a back that takes two steps, printing with no device connected, adding text through
 * the add menu, and a length that is kept when its dialog is confirmed unchanged. Each test builds
 * its own activity with setup(), so no screen state carries from one test to the next, and it
 * idles the main looper after taps whose effects are posted. findText searches a view tree for a
 * text view by its exact text, which lets the length test find a grid tile without knowing its id.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.fragment.TextStylePagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.lanlavo.international.modules.device.v.DevHistoryListActivity;
import cn.lanlavo.international.modules.device.v.DevSearchActivity;
import device.navigation.DeviceHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class TTJEditorActivityTest {

    @Test
    public void editorOpensWithItsGuideAndBackClosesTheGuideBeforeTheEmptyEditor() {
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();
        // A freshly opened editor shows the guide overlay first.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_guide).getVisibility());

        // finishUI is the back handler; the first call only hides the guide and leaves the
        // activity running.
        screen.finishUI();
        assertEquals(View.GONE, screen.findViewById(R.id.fl_guide).getVisibility());
        assertFalse(screen.isFinishing());

        // With the guide gone and nothing added, the second call finishes the activity.
        screen.finishUI();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void printingWithNoT1ConnectedOpensThePrinterConnectScreenForTheT1() {
        // The permission is granted before the activity is built, so the print tap's path is not
        // held up on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();

        screen.findViewById(R.id.iv_complete).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        // Which connect screen opens depends on stored device history, the history list when any
        // exists and the search screen otherwise, so the expected class is worked out the same
        // way.
        Class<?> expected = DeviceHistoryDao.getHistoryCount() > 0 ? DevHistoryListActivity.class : DevSearchActivity.class;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The type must arrive as 4; the -1 default makes a missing extra fail.
        assertEquals(4, next.getIntExtra("connectDeviceType", -1));
    }

    @Test
    public void addTextFromTheAddMenuPutsTheTextOnTheCard() {
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();

        screen.findViewById(R.id.iv_operate).performClick();
        // The add menu is a PopupWindow, reached through the application shadow as the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_add_text).performClick();
        // 400 ms of looper time lets work the menu tap posted with a delay run before the dialog
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Found by the tag the editor shows the input dialog under.
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TextInputDialog");
        ((EditText) input.getDialog().findViewById(R.id.et_content)).setText("Hello");
        input.getDialog().findViewById(R.id.iv_confirm).performClick();
        // Lets the text the dialog confirmed reach the card before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout card = screen.findViewById(R.id.ll_content);
        // Exactly one child, and it must be a TextView holding the typed text.
        assertEquals(1, card.getChildCount());
        assertEquals("Hello", ((TextView) card.getChildAt(0)).getText().toString());
    }

    /** The text view under {@code root} that shows {@code text}, or null. */
    private static TextView findText(View root, String text) {
        // Depth first: the root is checked before its children, and the first match in child order
        // is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmingTheLengthDialogKeepsAShortSavedLength() {
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();
        // As a saved note of 57 mm opens in the editor.
        screen.setLength(57);
        // Lets the new length reach the style pager before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager fragment is registered under its class's simple name.
        TextStylePagerFragment styles = (TextStylePagerFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(TextStylePagerFragment.class.getSimpleName());

        // Tap the length tile, then confirm the dialog without turning a wheel.
        View cell = findText(styles.getView(), "57mm");
        // Climbs from the matched text view to the GridView's direct child, the cell the grid's
        // item click needs.
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView page = (GridView) cell.getParent();
        // indexOfChild counts only the cells on screen, so the first visible position is added to
        // turn it into an adapter position.
        int position = page.getFirstVisiblePosition() + page.indexOfChild(cell);
        // Calls the grid's item listener as a tap would, with the cell, its position and its id.
        page.performItemClick(cell, position, page.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        // The length dialog lives in the pager fragment's child fragment manager, not in the
        // activity's.
        DialogFragment lengthDialog = (DialogFragment) styles.getChildFragmentManager().findFragmentByTag("PaperLengthDialog");
        lengthDialog.getDialog().findViewById(R.id.iv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming without turning a wheel must keep 57 and still show the 57mm tile.
        assertEquals(57, screen.length);
        assertTrue(findText(styles.getView(), "57mm") != null);
    }
}
