package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.v.SplashActivity;

/**
 * The study error book: the screen opens on the exercise page, and opened from a home-screen
 * shortcut without a signed-in user it sends the user to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyMainActivityTest {

    @Test
    public void opensOnTheExercisePage() {
        StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shortcutStartWithoutUserOpensSplash() {
        UserManager.getInstance().clear();
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT")
                .setClass(RuntimeEnvironment.getApplication(), StudyMainActivity.class);
        StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
