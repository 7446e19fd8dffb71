/*
 * Publishes a subscription, one dated content and one comment with a reply to the local server
 * before each test. The tests then open the content list and follow taps into the content page and
 * the replies screen. Every check reads the visible texts of a laid-out window. A recursive walk
 * gathers them, so a test can wait on a string without knowing which view holds it. The owner test
 * also reads the more menu's popup window and checks that delete mode shows.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A subscription's contents and their comments, opened as the square's subscription tab opens
 * them: the list shows each content, and a content's page shows its comments with their replies,
 * a tapped reply opening the replies of its comment.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionContentListActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Key returned when the subscription was stored; the content row and the list intent refer to
     * it.
     */
    private long subscriptionId;
    /**
     * Key of the seeded content; comments point to it, including the extra one a test adds.
     */
    private long contentId;

    /**
     * Runs before each test, so every test starts signed in as ana with the same seeded rows;
     * listIntent depends on that sign-in.
     */
    @Before
    public void publish() throws Exception {
        local.signIn("ana@example.com", "secret123");
        long ana = UserManager.getInstance().getLoginResult().userId;
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", ana);
        subscription.addProperty("nickName", "Daily notes");
        subscriptionId = local.server().store().add(0, "subscription", "subscriptionId", subscription);
        JsonObject content = new JsonObject();
        content.addProperty("subscriptionId", subscriptionId);
        content.addProperty("sendDate", "2026-12-01");
        // The content is linked by the subscription's stored key, and its send date is the text
        // the list tests wait for.
        contentId = local.server().store().add(0, "subContent", "contentId", content);
        JsonObject comment = new JsonObject();
        comment.addProperty("contentId", contentId);
        comment.addProperty("userName", "ana");
        comment.addProperty("comment", "Nice paper");
        JsonArray replies = new JsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("userName", "ben");
        reply.addProperty("toUserName", "ana");
        reply.addProperty("comment", "Thanks");
        replies.add(reply);
        // One reply under the comment; the page is expected to render it as one line joining both
        // names and the reply text.
        comment.add("replyComments", replies);
        local.server().store().add(0, "subComment", "commentId", comment);
    }

    @Test
    public void contentListShowsEachContent() throws Exception {
        Activity list = openList();
        // The list loads asynchronously, so until keeps re-reading the window until the content's
        // date appears.
        assertTrue(LocalServer.until(() -> texts(list).contains("2026-12-01")));
    }

    @Test
    public void contentPageShowsCommentsWithTheirReplies() throws Exception {
        Activity list = openList();
        RecyclerView contents = list.findViewById(R.id.rcy_subscription);
        assertTrue(LocalServer.until(() -> texts(list).contains("2026-12-01")));
        // The first row is the only seeded content, so its click must start the content page.
        contents.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, opened).setup().get();
        assertTrue(LocalServer.until(() -> texts(detail).contains("Nice paper")));
        // Checked without waiting: the reply arrives with its comment, which the line above has
        // already seen.
        assertTrue(texts(detail).contains("ben reply ana: Thanks"));
    }

    @Test
    public void tappingAReplyOpensTheRepliesOfItsComment() throws Exception {
        Activity list = openList();
        RecyclerView contents = list.findViewById(R.id.rcy_subscription);
        assertTrue(LocalServer.until(() -> texts(list).contains("2026-12-01")));
        contents.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(LocalServer.until(() -> texts(detail).contains("ben reply ana: Thanks")));
        View reply = detail.findViewById(R.id.tv_sub_comment_content);
        reply.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubCommentListActivity.class.getName(), opened.getComponent().getClassName());
        // Position 0, since the seeded comment is the page's only comment. The -1 default makes a
        // missing extra fail the check.
        assertEquals(0, opened.getIntExtra(AppConstants.IntentKeys.commentPositionKey, -1));
        SubscriptionCommentModel comment = (SubscriptionCommentModel) opened.getSerializableExtra(AppConstants.IntentKeys.subcommentModelKey);
        assertEquals("Nice paper", comment.getComment());
    }

    @Test
    public void contentPageShowsACommentThatHasNoReplies() throws Exception {
        JsonObject comment = new JsonObject();
        comment.addProperty("contentId", contentId);
        comment.addProperty("userName", "ben");
        comment.addProperty("comment", "First print");
        // Added without replyComments, so the page must show a comment whose reply list is absent
        // next to the seeded one.
        local.server().store().add(0, "subComment", "commentId", comment);
        Activity list = openList();
        RecyclerView contents = list.findViewById(R.id.rcy_subscription);
        assertTrue(LocalServer.until(() -> texts(list).contains("2026-12-01")));
        contents.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();

        Activity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, opened).setup().get();
        assertTrue(LocalServer.until(() -> texts(detail).contains("First print")));
        assertTrue(texts(detail).contains("Nice paper"));
    }

    @Test
    public void ownerOpensDeleteModeFromTheMoreMenu() throws Exception {
        // as the subscription's settings open the history of an approved subscription
        Intent intent = listIntent().putExtra(AppConstants.IntentKeys.subscriptionStateKey, 1);
        Activity list = Robolectric.buildActivity(SubscriptionContentListActivity.class, intent).setup().get();
        list.findViewById(R.id.iv_more).performClick();
        // Idles so the popup the icon opens is showing before its window is read.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(menu).contains("Modify paper header"));
        // Picking delete in the menu should reveal the delete-mode bar on the list.
        menu.findViewById(R.id.tv_del_content).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_del_mode).getVisibility());
    }

    /** Opens the content list with the extras the square's subscription tab passes. */
    private Activity openList() {
        // setup takes the activity through create, start and resume; the content request then
        // answers asynchronously.
        return Robolectric.buildActivity(SubscriptionContentListActivity.class, listIntent()).setup().get();
    }

    private Intent listIntent() {
        // The author id is read at call time from the current sign-in, which the before step has
        // set to ana.
        return new Intent(BaseApplication.getInstance(), SubscriptionContentListActivity.class)
                .putExtra(AppConstants.IntentKeys.subscriptionNameKey, "Daily notes")
                .putExtra(AppConstants.IntentKeys.subscriptionIdKey, subscriptionId)
                .putExtra(AppConstants.IntentKeys.authorIdKey, UserManager.getInstance().getLoginResult().userId);
    }

    /** The texts the screen shows once laid out on a phone-sized window. */
    static List<String> texts(Activity activity) {
        // The decor view covers the whole window, so texts from every part of it are gathered.
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        // Measured and laid out at 1080 x 1920 so recycler views bind their rows before the walk;
        // without a size they hold no children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden texts
        // never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Subclasses of TextView such as buttons and edit fields are gathered too, in
            // depth-first tree order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
