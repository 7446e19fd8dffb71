/*
 * Drives the class selector screen under Robolectric against four classes that are stored in the
 * local LitePal database before every test. Each test builds an intent that names an action, opens
 * the screen through open, and checks the wheel, the remark field or the confirm button. The third
 * test empties the stored classes instead and signs in against the LocalServer rule. It makes the
 * class-list endpoint refuse every request, then confirms a move and reads the chosen class back
 * from the result intent.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.widget.wheel.WheelView;
import standin.Refusal;

/**
 * Choosing a class for a question: the wheel offers the classes kept on the device; moving
 * questions asks for no remark, saving one starts on the question's own class; with no class list
 * from the server, a move to a class on the wheel returns that class.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyClassSelectorActivityTest {

    /**
     * The rule's server carries the sign-in and the endpoint handler in the third test; the first
     * two tests make no calls on it.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Before
    public void fourClasses() {
        // Clearing first keeps the table at exactly four rows, whatever earlier tests left behind,
        // which the wheel's item count of 4 depends on.
        DataSupport.deleteAll(ClassModel.class);
        String[] names = {"Chinese", "Maths", "English", "Science"};
        for (int i = 0; i < names.length; i++) {
            ClassModel model = new ClassModel();
            model.setName(names[i]);
            // Group ids run from 10 to 13 in name order, so group 12 is English, the third row, at
            // wheel index 2.
            model.setGroupId(10 + i);
            model.save();
        }
    }

    private static StudyClassSelectorActivity open(Intent intent) {
        StudyClassSelectorActivity activity = Robolectric.buildActivity(StudyClassSelectorActivity.class, intent).setup().get();
        // Idling the main looper runs work that setup posted, so the views hold their data before
        // the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void moveOffersTheDeviceClassesWithoutRemark() {
        // A move carries the chosen question ids as one comma-separated string, here two ids,
        // which getIds must hand back unchanged.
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
        // Group 12 matches the third stored class, so the wheel should start at index 2, and the
        // remark should fill the remark field.
        question.setGroupId(12);
        question.setRemark("fractions");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSelectorActivity.class)
                .putExtra("action", "doCategoryAndEdit")
                .putExtra(StudyContentModel.class.getSimpleName(), question);
        StudyClassSelectorActivity activity = open(intent);

        WheelView wheel = activity.findViewById(R.id.wheelView);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(12, activity.getGroupId());
        assertEquals("fractions", ((TextView) activity.findViewById(R.id.et_remark)).getText().toString());
    }

    @Test
    public void moveWithoutServerClassesReturnsTheWheelsClass() throws Exception {
        // With no stored classes and the server refusing, the wheel's names must come from the
        // study_classes array resource, as the last assertion reads them.
        DataSupport.deleteAll(ClassModel.class);
        local.signIn("study@example.com", "secret1");
        long userId = UserManager.getInstance().getLoginResult().userId;
        // The store returns the new question's id, so the move names a question that really exists
        // on the server.
        long questionId = local.server().store().add(userId, "studyContent", "studyContentId", new JsonObject());
        // Every class-list request throws a Refusal, so the screen gets no classes from the
        // server.
        local.server().on("GetStudyUserGroups", (session, request) -> {
            throw new Refusal("Classes are not available");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyClassSelectorActivity.class)
                .putExtra("action", "doCategoryOnly").putExtra("ids", String.valueOf(questionId));
        StudyClassSelectorActivity activity = open(intent);
        WheelView wheel = activity.findViewById(R.id.wheelView);
        // The adapter is set only after the screen's class request has run its course, so the test
        // waits for it before confirming.
        assertTrue(LocalServer.until(() -> wheel.getViewAdapter() != null));

        activity.findViewById(R.id.tv_confirm).performClick();

        // Finishing shows that the confirm click has run through and set the result.
        assertTrue(LocalServer.until(activity::isFinishing));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ClassModel chosen = (ClassModel) result.getSerializableExtra(ClassModel.class.getSimpleName());
        String[] names = activity.getResources().getStringArray(R.array.study_classes);
        // Whatever index the wheel rests on, the returned class must carry the array name at that
        // same index.
        assertEquals(names[wheel.getCurrentItem()], chosen.getName());
    }
}
