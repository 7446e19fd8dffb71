/*
 * Seeds four classes in the LitePal store and opens the class selector with each of its two
 * actions. The move action gets an ids string. It must offer all four classes, hide the remark
 * field, label the confirm button with the move text and keep the ids as passed. The save action
 * gets a question and must start the wheel on that question's class with its remark filled in.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.widget.wheel.WheelView;

/**
 * Choosing a class for a question: the wheel offers the classes kept on the device; moving
 * questions asks for no remark, saving one starts on the question's own class.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyClassSelectorActivityTest {

    @Before
    public void fourClasses() {
        // All classes are removed first, so the wheel count is exactly the four saved here.
        DataSupport.deleteAll(ClassModel.class);
        String[] names = {"Chinese", "Maths", "English", "Science"};
        for (int i = 0; i < names.length; i++) {
            ClassModel model = new ClassModel();
            model.setName(names[i]);
            // Group ids run from 10 to 13 in name order, so group 12 is the third class, English.
            model.setGroupId(10 + i);
            model.save();
        }
    }

    private static StudyClassSelectorActivity open(Intent intent) {
        StudyClassSelectorActivity activity = Robolectric.buildActivity(StudyClassSelectorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void moveOffersTheDeviceClassesWithoutRemark() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSelectorActivity.class)
                .putExtra("action", "doCategoryOnly").putExtra("ids", "3,5");
        StudyClassSelectorActivity activity = open(intent);

        WheelView wheel = activity.findViewById(R.id.wheelView);
        assertEquals(4, wheel.getViewAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.et_remark).getVisibility());
        assertEquals(activity.getString(R.string.move), ((TextView) activity.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals("3,5", activity.getIds());
    }

    @Test
    public void saveStartsOnTheQuestionsClass() {
        StudyContentModel question = new StudyContentModel();
        question.setGroupId(12);
        question.setRemark("fractions");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSelectorActivity.class)
                .putExtra("action", "doCategoryAndEdit")
                .putExtra(StudyContentModel.class.getSimpleName(), question);
        StudyClassSelectorActivity activity = open(intent);

        WheelView wheel = activity.findViewById(R.id.wheelView);
        // Group 12 was saved third, so the wheel starts at index 2. This holds only if the wheel
        // lists classes in saved order.
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(12, activity.getGroupId());
        assertEquals("fractions", ((TextView) activity.findViewById(R.id.et_remark)).getText().toString());
    }
}
