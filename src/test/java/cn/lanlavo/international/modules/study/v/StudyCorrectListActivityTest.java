/*
 * Builds three questions with ids 1 to 3 and passes them through
 * StudyCorrectListActivity.buildArguments with a correction code. Two are marked right and one
 * wrong through each row's buttons. The header's counters are then read by id and matched with
 * patterns that ignore any surrounding text, so only the numbers 2 and 1 matter.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

/**
 * Correcting a scanned exercise: marking questions right or wrong shows how many of each.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCorrectListActivityTest {

    @Test
    public void markedQuestionsAreCountedInTheHeader() {
        ArrayList<StudyContentModel> list = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            StudyContentModel content = new StudyContentModel();
            content.setStudyContentId(id);
            list.add(content);
        }
        // opened as the QR scan of a correction sheet opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyCorrectListActivity.class)
                .putExtras(StudyCorrectListActivity.buildArguments("c1", list));
        // visible() attaches the window so the RecyclerView can lay out and create view holders;
        // idling the main looper runs posted work before rows are looked up.
        StudyCorrectListActivity activity = Robolectric.buildActivity(StudyCorrectListActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);

        row(rows, 0).findViewById(R.id.tv_right).performClick();
        row(rows, 1).findViewById(R.id.tv_right).performClick();
        row(rows, 2).findViewById(R.id.tv_wrong).performClick();

        // the header's counters come before the rows' buttons of the same ids
        String right = ((TextView) activity.findViewById(R.id.tv_right)).getText().toString();
        String wrong = ((TextView) activity.findViewById(R.id.tv_wrong)).getText().toString();
        // The pattern accepts non-digit text around a lone 2, so "Right: 2" passes while "12"
        // fails because 1 is a digit; the message shows the actual text on failure.
        assertTrue(right, right.matches("\\D*2\\D*"));
        assertTrue(wrong, wrong.matches("\\D*1\\D*"));
    }

    /**
     * Returns the row view at an adapter position; findViewHolderForAdapterPosition gives null for
     * a row with no holder, which would throw here, so only the three rows present are asked for.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
