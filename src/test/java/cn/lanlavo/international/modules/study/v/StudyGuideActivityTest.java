/*
 * Checks the guide's two-step flow directly and through the study edit screen, with the
 * STUDY_GUIDE_TEXT preference as the state they share. The first test resets the flag, taps btnOK
 * twice and expects the flag set once the guide closes. The second saves a login, opens
 * StudyOcrActivity as the picture editor does, and follows the guide it starts. It then expects a
 * second StudyOcrActivity launch to start nothing.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * The study guide: the first tap moves on to the second step, the second closes the guide and
 * remembers that it was seen; the study edit screen opens the guide until then.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyGuideActivityTest {

    @Test
    public void secondTapClosesAndRemembersTheGuide() {
        // Resetting the flag makes the guide start at its first step whatever earlier tests wrote.
        PreferenceUtils.putCommonValue("STUDY_GUIDE_TEXT", false);
        StudyGuideActivity activity = Robolectric.buildActivity(StudyGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View ok = activity.findViewById(R.id.btnOK);
        ok.performClick();
        // After one tap the second animation is shown and the first is hidden, yet the activity
        // stays open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_view2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.animation_view).getVisibility());
        assertFalse(activity.isFinishing());

        ok.performClick();
        assertTrue(activity.isFinishing());
        // The flag is written by the second tap; it is what keeps the edit screen from opening the
        // guide again.
        assertTrue(PreferenceUtils.getCommonBoolean("STUDY_GUIDE_TEXT"));
    }

    @Test
    public void studyEditOpensTheGuideUntilItWasSeen() {
        LoginResult login = new LoginResult();
        login.userId = 7;
        // The edit screen is opened with a saved login; the finally block clears it so later tests
        // start without one.
        UserManager.getInstance().saveLoginResult(login);
        try {
            Intent guide = openStudyEdit();
            assertEquals(StudyGuideActivity.class.getName(), guide.getComponent().getClassName());
            StudyGuideActivity activity = Robolectric.buildActivity(StudyGuideActivity.class, guide).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.btnOK).performClick();
            activity.findViewById(R.id.btnOK).performClick();

            // With the flag now set, the edit screen starts no activity, so getNextStartedActivity
            // returns null.
            assertNull(openStudyEdit());
        } finally {
            UserManager.getInstance().saveLoginResult(null);
        }
    }

    /** Opens the study edit screen as the picture editor does after a crop; returns what it started. */
    private static Intent openStudyEdit() {
        // The extras match what the picture editor sends after a crop: action 0, a non-colour
        // image and scale 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyOcrActivity.class)
                .putExtra("action", 0).putExtra("IS_COLOR_IMAGE", false).putExtra("scale", 1);
        Robolectric.buildActivity(StudyOcrActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is read from the application's shadow, and getNextStartedActivity
        // takes it off the queue, so each call returns only what that launch started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
