/*
 * Clicks the composition main screen's two header entries in turn and checks the class of each
 * recorded intent, without starting the targets.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;

/**
 * Compositions: the main screen's header leads to the composition list and to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositionMainActivityTest {

    @Test
    public void headerOpensListAndSearch() {
        CompositionMainActivity activity = Robolectric.buildActivity(CompositionMainActivity.class).setup().get();
        // Drains posted setup work so both header views respond to clicks.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_view_all).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompositionListActivity.class.getName(), list.getComponent().getClassName());

        activity.findViewById(R.id.tv_search_entrance).performClick();
        // getNextStartedActivity removes each intent it returns, so this call gets the search
        // intent, not the list again.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompositionSearchListActivity.class.getName(), search.getComponent().getClassName());
    }
}
