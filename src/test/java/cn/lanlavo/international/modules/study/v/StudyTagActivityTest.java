package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.libcore.widget.flowlayout.TagFlowLayout;

import cn.lanlavo.international.R;

/**
 * Tagging a question: the export settings screen renders its two tag groups once, each a row of
 * tags, and the single-choice print order starts with its first tag chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTagActivityTest {

    @Test
    public void exportSettingsRenderBothGroupsOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyTagActivity.class)
                .putExtra("action", 1);
        StudyTagActivity activity = Robolectric.buildActivity(StudyTagActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout container = activity.findViewById(R.id.ll_container);
        assertEquals(2, container.getChildCount());
        TagFlowLayout order = container.getChildAt(1).findViewById(R.id.tagFlowLayout);
        assertTrue(order.getChildCount() > 1);
        assertTrue(order.getSelectedList().contains(0));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
