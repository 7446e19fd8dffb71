/*
 * Opens the question detail with the extras its list passes: a position, a title and the
 * StudyContentModel itself, stored under its simple class name. Clicking iv_back must leave the
 * activity finishing.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

/**
 * A question of the error book, opened as its list opens it: the title bar's back arrow closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyHistoryDetailActivityTest {

    @Test
    public void backArrowClosesTheQuestion() {
        // Group name, date and picture name are filled in so the screen has what it shows in its
        // title and image when it is created.
        StudyContentModel question = new StudyContentModel();
        question.setGroupName("Maths");
        question.setSysDate("2026-12-13 10:00:00");
        question.setImgSrc("question.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyHistoryDetailActivity.class)
                .putExtra("pos", "0")
                .putExtra("Title", "Maths")
                .putExtra(StudyContentModel.class.getSimpleName(), question);
        StudyHistoryDetailActivity activity = Robolectric.buildActivity(StudyHistoryDetailActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
