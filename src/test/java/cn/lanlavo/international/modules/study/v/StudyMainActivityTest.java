/*
 * Opens the study main screen under Robolectric in four situations and checks what it shows. These
 * are the two-page pager and its starting page, the redirect to the splash screen for a shortcut
 * start with no user, the class grid built from one stored class, and the wrong-questions list
 * built from one stored question. Tests that store rows or a login remove them in finally blocks,
 * so later tests start without them.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserManager;
import app.ui.pager.FragmentListAdapter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.main.v.SplashActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

/**
 * The study error book: the screen opens on the exercise page, a signed-in user sees the class
 * grid, the wrong-questions tab shows the questions kept on the device, and opened from a
 * home-screen shortcut without a signed-in user it sends the user to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyMainActivityTest {

    @Test
    public void opensOnTheExercisePage() {
        StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two pages: the exercise page at index 0 and the wrong-questions page at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shortcutStartWithoutUserOpensSplash() {
        // Clearing the session makes sure no user is signed in, whatever earlier tests left.
        UserManager.getInstance().clear();
        // The shortcut-creation action is what makes this start count as one from a home-screen
        // shortcut.
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT")
                .setClass(RuntimeEnvironment.getApplication(), StudyMainActivity.class);
        StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The redirect shows up as the next started activity, whose component must be the splash
        // screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
    @Test
    public void signedInUserSeesTheClassGrid() {
        LoginResult login = new LoginResult();
        login.userId = 42;
        UserManager.getInstance().saveLoginResult(login);
        DataSupport.deleteAll(ClassModel.class);
        ClassModel maths = new ClassModel();
        maths.setName("Maths");
        maths.setGroupId(11);
        // The count of 3 must come out in the cell's number text as "3 items".
        maths.setStudyContentCount(3);
        maths.save();
        try {
            StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            // findViewHolderForAdapterPosition gives a holder only for a laid-out position, so the
            // idle above must have laid out the grid.
            View cell = grid.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Maths", ((TextView) cell.findViewById(R.id.tv_class_name)).getText().toString());
            assertEquals("3 items", ((TextView) cell.findViewById(R.id.tv_number)).getText().toString());
            // A positive width shows that the cell was measured and laid out with a real size.
            assertTrue(cell.findViewById(R.id.ll_container).getWidth() > 0);
            // the last cell opens the wrong-question books
            assertEquals(2, grid.getAdapter().getItemCount());
        } finally {
            // Removing the class and the login keeps them from leaking into the other tests.
            DataSupport.deleteAll(ClassModel.class);
            UserManager.getInstance().clear();
        }
    }

    @Test
    public void wrongQuestionsTabShowsTheKeptQuestions() {
        // Starting from an empty table keeps the list at exactly one question plus the footer.
        DataSupport.deleteAll(StudyContentModel.class);
        StudyContentModel question = new StudyContentModel();
        question.setRemark("fractions");
        question.save();
        try {
            StudyMainActivity activity = Robolectric.buildActivity(StudyMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // Clicking the right-hand radio button switches the pager to page 1; the second idle
            // lets the page change and the list load run.
            activity.findViewById(R.id.rb_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ViewPager pager = activity.findViewById(R.id.viewpager);
            assertEquals(1, pager.getCurrentItem());
            // The page's view is reached through the adapter's fragment at position 1, the page
            // the pager now shows.
            View page = ((FragmentListAdapter) pager.getAdapter()).getItem(1).getView();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // the question and the load-more footer
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            DataSupport.deleteAll(StudyContentModel.class);
        }
    }
}
