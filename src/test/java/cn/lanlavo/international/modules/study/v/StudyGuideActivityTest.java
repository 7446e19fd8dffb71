package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * The study guide: the first tap moves on to the second step, the second closes the guide and
 * remembers that it was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyGuideActivityTest {

    @Test
    public void secondTapClosesAndRemembersTheGuide() {
        PreferenceUtils.putCommonValue("STUDY_GUIDE_TEXT", false);
        StudyGuideActivity activity = Robolectric.buildActivity(StudyGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View ok = activity.findViewById(R.id.btnOK);
        ok.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_view2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.animation_view).getVisibility());
        assertFalse(activity.isFinishing());

        ok.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceUtils.getCommonBoolean("STUDY_GUIDE_TEXT"));
    }
}
