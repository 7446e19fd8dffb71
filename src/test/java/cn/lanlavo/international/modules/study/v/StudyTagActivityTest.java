/*
 * Exercises the tag screen under Robolectric: action 1 shows the export settings, and action 3
 * with an empty question tags a new question. Server tests sign in against the LocalServer rule,
 * seed its store, drive the screen by clicks, then read the store back to see what was saved or
 * deleted. openNewQuestion, tagGroup and deleteTag form one path. They open the screen and wait
 * for the tag groups to be added to the container. Then they find a group by the StudyTagModel
 * tied to its view, long-press a tag in it and confirm.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.libcore.widget.flowlayout.TagFlowLayout;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyTagModel;
import cn.lanlavo.international.utils.FileUtils;

/**
 * Tagging a question: the export settings screen renders its two tag groups once, each a row of
 * tags, and the single-choice print order starts with its first tag chosen; a new question's
 * picture goes up to the server with the question, filed in the class chosen, the server's words
 * are shown, and the class's page lists it once; tags deleted one after another are the ones
 * deleted on the server, a source included.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTagActivityTest {

    /**
     * The rule's server holds the signed-in user's classes, questions, labels and sources that
     * these tests seed and read back.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void exportSettingsRenderBothGroupsOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyTagActivity.class)
                .putExtra("action", 1);
        StudyTagActivity activity = Robolectric.buildActivity(StudyTagActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout container = activity.findViewById(R.id.ll_container);
        // Exactly two children in the container; rendering the groups a second time would raise
        // this count.
        assertEquals(2, container.getChildCount());
        TagFlowLayout order = container.getChildAt(1).findViewById(R.id.tagFlowLayout);
        assertTrue(order.getChildCount() > 1);
        // The selected positions of the second group include 0, so its first tag starts chosen.
        assertTrue(order.getSelectedList().contains(0));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void newQuestionIsStoredWithItsPictureInTheChosenClass() throws Exception {
        local.signIn("study@example.com", "secret1");
        long userId = UserManager.getInstance().getLoginResult().userId;
        JsonObject maths = new JsonObject();
        maths.addProperty("name", "Maths");
        // The store returns the new group's id, which the saved question must carry later.
        long groupId = local.server().store().add(userId, "studyGroup", "groupId", maths);
        // the study page keeps the server's classes
        Robolectric.buildActivity(StudyMainActivity.class).setup();
        assertTrue(LocalServer.until(() -> DataSupport.count(ClassModel.class) == 1));
        // the camera's processed picture, as the picture editor leaves it
        try (FileOutputStream out = new FileOutputStream(FileUtils.getImageFile("tmp_study_camera_process_opencv.png"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // as the picture editor opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyTagActivity.class)
                .putExtra("action", 3)
                .putExtra(StudyContentModel.class.getSimpleName(), new StudyContentModel());
        StudyTagActivity activity = Robolectric.buildActivity(StudyTagActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.ll_container);
        // The groups are added only after the screen's data arrives, so the test waits before
        // clicking.
        assertTrue(LocalServer.until(() -> container.getChildCount() > 0));
        TagFlowLayout classes = container.getChildAt(0).findViewById(R.id.tagFlowLayout);
        // The first tag of the first group is the only stored class, Maths, whose id was kept
        // above.
        classes.getChildAt(0).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();

        // Waits until anything is stored, then requires exactly one question, so a duplicate save
        // would fail the size check.
        assertTrue(LocalServer.until(() -> !local.server().store().list(userId, "studyContent").isEmpty()));
        List<JsonObject> questions = local.server().store().list(userId, "studyContent");
        assertEquals(1, questions.size());
        assertEquals(groupId, questions.get(0).get("groupId").getAsLong());
        // The toast must show the server's words, not a text of the app's own.
        assertTrue(LocalServer.until(() -> "Question saved".equals(ShadowToast.getTextOfLatestToast())));
        String picture = questions.get(0).get("imgSrc").getAsString();
        // imgSrc is a path under /mb-mm/study/ on the local server; a 200 shows the picture was
        // uploaded, not only named.
        HttpURLConnection stored = (HttpURLConnection) new URL(local.server().base() + "/mb-mm/study/" + picture).openConnection();
        assertEquals(200, stored.getResponseCode());

        // the study page lists the class with its question
        StudyMainActivity study = Robolectric.buildActivity(StudyMainActivity.class).setup().get();
        RecyclerView grid = study.findViewById(R.id.recyclerView);
        // Settling gives the grid time to fill from the server before position 0 is read.
        LocalServer.settle(1000);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Maths", ((TextView) cell.findViewById(R.id.tv_class_name)).getText().toString());
        // One saved question makes the cell read "1 items".
        assertEquals("1 items", ((TextView) cell.findViewById(R.id.tv_number)).getText().toString());

        // the class's own page lists the question
        cell.performClick();
        // Clicking the cell starts the class's history list, which is then built from that same
        // intent.
        Intent open = shadowOf(study).getNextStartedActivity();
        StudyHistoryListActivity page = Robolectric.buildActivity(StudyHistoryListActivity.class, open).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // the question, once, and the load-more footer
        assertTrue(LocalServer.until(() -> list.getAdapter().getItemCount() >= 2));
        LocalServer.settle(1000);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingTwoLabelsInTurnDeletesThoseTwo() throws Exception {
        // The server starts with the labels Red, Green and Blue.
        long userId = signInWith("studyLabel", "lableId");
        LinearLayout container = openNewQuestion();

        // Position 1 is Green among Red, Green and Blue; after it goes, position 1 holds Blue, so
        // two deletes leave only Red.
        deleteTag(container, StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE, 1);
        // Waiting for the first delete to reach the server lets the group refresh before the
        // second long-press.
        assertTrue(LocalServer.until(() -> names(userId, "studyLabel").size() == 2));
        deleteTag(container, StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE, 1);
        LocalServer.settle(1000);
        assertEquals(List.of("Red"), names(userId, "studyLabel"));
    }

    @Test
    public void deletingASourceDeletesThatSource() throws Exception {
        // The server starts with the sources Red, Green and Blue.
        long userId = signInWith("studySource", "sourceId");
        LinearLayout container = openNewQuestion();

        deleteTag(container, StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE, 1);
        assertTrue(LocalServer.until(() -> names(userId, "studySource").size() == 2));
        // Deleting position 1 removes Green and keeps the other two in their order.
        assertEquals(List.of("Red", "Blue"), names(userId, "studySource"));
    }

    /** Signs in with three tags, Red, Green and Blue, of the kind given. */
    private long signInWith(String entity, String idName) throws Exception {
        local.signIn("study@example.com", "secret1");
        long userId = UserManager.getInstance().getLoginResult().userId;
        for (String name : new String[]{"Red", "Green", "Blue"}) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            // Each tag is stored under the signed-in user, so names can read them back through the
            // same user id.
            local.server().store().add(userId, entity, idName, tag);
        }
        return userId;
    }

    private static LinearLayout openNewQuestion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyTagActivity.class)
                .putExtra("action", 3)
                .putExtra(StudyContentModel.class.getSimpleName(), new StudyContentModel());
        StudyTagActivity activity = Robolectric.buildActivity(StudyTagActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.ll_container);
        // The test waits on the more-tags group; the source test relies on its own group being in
        // place by then too.
        assertTrue(LocalServer.until(() -> tagGroup(container, StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE) != null));
        return container;
    }

    private List<String> names(long userId, String entity) {
        List<String> names = new ArrayList<>();
        // Names come back in the store's list order, which the exact list assertions depend on.
        for (JsonObject tag : local.server().store().list(userId, entity)) {
            names.add(tag.get("name").getAsString());
        }
        return names;
    }

    /** Long-presses the tag at position in the group and confirms its deletion. */
    private static void deleteTag(LinearLayout container, int groupId, int position) {
        // The long-press opens a confirmation dialog; idling lets it show before its positive
        // button is clicked.
        tagGroup(container, groupId).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This idle runs the deletion that the confirm posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TagFlowLayout tagGroup(LinearLayout container, int groupId) {
        // Groups are matched by the StudyTagModel stored as the view's tag under
        // R.id.object_model, not by their position; null comes back when no group matches yet,
        // which openNewQuestion waits past.
        for (int i = 0; i < container.getChildCount(); i++) {
            TagFlowLayout group = container.getChildAt(i).findViewById(R.id.tagFlowLayout);
            if (group != null && group.getTag(R.id.object_model) instanceof StudyTagModel
                    && ((StudyTagModel) group.getTag(R.id.object_model)).getTagGroupId() == groupId) {
                return group;
            }
        }
        return null;
    }
}
