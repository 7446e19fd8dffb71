/*
 * Checks that clicking the square tab on the main screen shows the community fragment and hides
 * the home one. Fragments are found by the tag built from each tab's id, and the main looper is
 * idled after each step so fragment transactions run.
 */
package cn.lanlavo.international.modules.main.v;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.fragment.CommunityMainTabFragment;
import cn.lanlavo.international.modules.main.m.TabId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's square tab shows the community in place of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    @Test
    public void squareTabShowsTheCommunity() {
        // Clears any user kept in memory by an earlier test, so the main screen opens signed out.
        UserManager.getInstance().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the pending fragment work of the start before the click.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.mtnv_square).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tabs are tagged with the string form of their TabId id, which is how the square fragment
        // is found.
        Fragment square = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.SQUARE.getId()));
        assertTrue(square instanceof CommunityMainTabFragment && square.isVisible());
        assertTrue(main.findViewById(R.id.mtnv_square).isSelected());
        // The home tab is tagged with TabId.DEVICE; it must still exist but be hidden after the
        // switch.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.DEVICE.getId()));
        assertFalse(home.isVisible());
    }
}
