/*
 * Drives the subject settings activity under Robolectric against the LocalServer rule. Before each
 * launch, subjects are seeded into the LitePal ClassModel table so the list contents are known.
 * Each test starts the activity with an "action" extra, waits with LocalServer.until for the
 * adapter to fill, then forces measure and layout at 1080 by 1920 so RecyclerView children exist
 * before views are read or clicked. Counts include one tile beyond the stored subjects while not
 * managing, so one subject gives two items and three give four.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.study.adapter.ClassSettingAdapter;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.ClassModel;

/**
 * The error book's subjects, opened as the study page's "error book" tile opens them: each stored
 * subject shows its name and question count, and Manage marks each for deletion; two deletes
 * confirmed one after the other each remove their own subject.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyClassSettingActivityTest {

    /**
     * A fresh LocalServer per test; the second and third tests sign in through it, while the first
     * never signs in.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void subjectsShowNameAndCountAndManageMarksThem() throws InterruptedException {
        // Clearing the table first keeps subjects saved by earlier tests from changing the
        // expected count of two, one subject plus the extra tile.
        DataSupport.deleteAll(ClassModel.class);
        ClassModel maths = new ClassModel();
        maths.setGroupId(5);
        maths.setName("Maths");
        maths.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSettingActivity.class).putExtra("action", 1);
        StudyClassSettingActivity activity = Robolectric.buildActivity(StudyClassSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The list is filled after setup returns, so the test waits for the adapter to report two
        // items rather than reading it at once.
        assertTrue(LocalServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // An explicit measure and layout makes the RecyclerView create its child views; getChildAt
        // only sees views already laid out.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals("Maths", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        // A subject saved without questions shows its count as "0 items".
        assertEquals("0 items", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        // tv_choose switches the list to manage mode and its rows rebind, so the list is laid out
        // again before the row's chooser is checked.
        activity.findViewById(R.id.tv_choose).performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rb_choose).getVisibility());
    }

    @Test
    public void twoQuickDeletesRemoveTheirOwnSubjects() throws InterruptedException {
        // Signing in first makes the delete requests go to the server under this account.
        local.signIn("ana@example.com", "secret123");
        DataSupport.deleteAll(ClassModel.class);
        String[] names = {"Maths", "Art", "Music"};
        for (int i = 0; i < names.length; i++) {
            ClassModel subject = new ClassModel();
            subject.setGroupId(5 + i);
            subject.setName(names[i]);
            subject.save();
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSettingActivity.class).putExtra("action", 1);
        StudyClassSettingActivity activity = Robolectric.buildActivity(StudyClassSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Three subjects plus the extra tile make four items before manage mode is turned on.
        assertTrue(LocalServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        activity.findViewById(R.id.tv_choose).performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Art, then Music, the second confirmed before the server answered the first (managing
        // hides the add tile, so the three subjects are the rows)
        for (int row : new int[]{1, 2}) {
            // Rows 1 and 2 are Art and Music only after the manage-mode layout; getLatestDialog is
            // the dialog this tap just opened, so each confirmation belongs to its own row.
            list.getChildAt(row).findViewById(R.id.rb_choose).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ClassSettingAdapter adapter = (ClassSettingAdapter) list.getAdapter();
        // The count reaches one only when both deletes have landed; the name check then shows that
        // Art and Music went and Maths stayed.
        assertTrue(LocalServer.until(() -> adapter.getItemCount() == 1));
        assertEquals("Maths", adapter.getItems().get(0).getName());
    }

    @Test
    public void choosingASubjectAfterAddingOneStillMovesTheQuestions() throws InterruptedException {
        local.signIn("ana@example.com", "secret123");
        DataSupport.deleteAll(ClassModel.class);
        ClassModel maths = new ClassModel();
        maths.setGroupId(5);
        maths.setName("Maths");
        maths.save();

        // Action 2 opens the list to pick a target subject for the question ids in "ids"; those
        // ids are expected back in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSettingActivity.class)
                .putExtra("action", 2).putExtra("ids", "11").putExtra("pos", "0");
        StudyClassSettingActivity activity = Robolectric.buildActivity(StudyClassSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        assertTrue(LocalServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // the add tile opens the create dialog, which comes back saved
        list.getChildAt(1).performClick();
        // receiveResult delivers RESULT_OK for the create screen the tile started, so the activity
        // handles a returned subject before the choice is made.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Row 0 is still Maths; choosing it finishes the activity with a result carrying the
        // original ids and the chosen ClassModel.
        list.getChildAt(0).performClick();
        // Finishing can follow an asynchronous step, so the test waits for isFinishing instead of
        // checking at once.
        assertTrue(LocalServer.until(activity::isFinishing));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("11", result.getStringExtra("ids"));
        assertEquals("Maths", ((ClassModel) result.getSerializableExtra(ClassModel.class.getSimpleName())).getName());
    }
}
