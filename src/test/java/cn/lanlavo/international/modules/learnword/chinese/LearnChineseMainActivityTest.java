package cn.lanlavo.international.modules.learnword.chinese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;

/**
 * Chinese learning: the idiom button opens the word list in idiom mode (action 1).
 */
@RunWith(RobolectricTestRunner.class)
public class LearnChineseMainActivityTest {

    @Test
    public void idiomButtonOpensIdiomList() {
        LearnChineseMainActivity activity = Robolectric.buildActivity(LearnChineseMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnIdiom).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChineseWordListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("action", -1));
    }
}
