/*
 * Saves one question to the LitePal table and opens the history list with no LocalServer rule and
 * no sign-in, so its rows can only come from the device's own store.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.litepal.crud.DataSupport;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

/**
 * Study history: the list shows the questions kept on the device even with no server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyHistoryListActivityTest {

    @Test
    public void listShowsLocallyKeptQuestions() {
        // Clearing the table first makes this question the only one, so exactly one row plus the
        // footer is expected.
        DataSupport.deleteAll(StudyContentModel.class);
        StudyContentModel question = new StudyContentModel();
        question.setRemark("fractions");
        question.save();

        StudyHistoryListActivity activity = Robolectric.buildActivity(StudyHistoryListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the question and the load-more footer
        assertEquals(2, list.getAdapter().getItemCount());
        // With a row present, the empty-state view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.iEmpty).getVisibility());
    }
}
