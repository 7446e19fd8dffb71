/*
 * Checks that the study edit screen, opened with action 1 and then recreated once, finishes
 * without starting another screen when finishUI is called. The guide preference is set before
 * launch, and anything started before the close is cleared, so only what the close itself starts
 * is seen.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.lanlavo.international.utils.PreferenceUtils;

/** The study edit screen opened from the multi-image list goes back to the list when closed. */
@RunWith(RobolectricTestRunner.class)
public class StudyOcrActivityTest {

    @Test
    public void closingAfterRecreationReturnsToTheList() {
        PreferenceUtils.putCommonValue("STUDY_GUIDE_TEXT", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyOcrActivity.class)
                .putExtra("action", 1).putExtra("IS_COLOR_IMAGE", false).putExtra("scale", 1);
        ActivityController<StudyOcrActivity> controller = Robolectric.buildActivity(StudyOcrActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the activity from the same intent, so the close is tested on the
        // rebuilt instance and not the first one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts from setup and recreation are dropped here, so the null check below sees only
        // what finishUI starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        StudyOcrActivity activity = controller.get();
        activity.finishUI();
        assertTrue(activity.isFinishing());
        // No started activity means the screen goes back to the list by finishing alone.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
