package cn.lanlavo.international.modules.community.material.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.community.material.adapter.AuthorMaterialAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.trends.adapter.TrendsAdapter;
import cn.lanlavo.international.modules.main.fragment.CommunityMainTabFragment;
import cn.lanlavo.international.modules.main.m.TabId;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;
import login.LoginSessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Against the stand-in server, another account looks at the material group ana posted from the
 * square: its picture is drawn on its detail page, its picture page and its row of the square; a
 * like and a follow on its detail page show when the page is opened again, and the like in the
 * group's row of the square, as does a collect into a collection group once the square is loaded
 * again, which the reopened page shows and takes back from the page and the square; once followed,
 * the square's Follow page lists the group once, and of eleven groups a page of ten, and the one
 * more once scrolled to its end; ana's page lists her group, and a follow there
 * counts her a fan when her page is opened again; a group with no materials is collected with its
 * success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityLikeAndFollowTest {

    @Rule
    public final LocalServer local = new LocalServer();

    private long ana;
    private long flowers;

    /** Ana posts Flowers, a red 90 x 60 picture, from the square's upload icon; then bo signs in. */
    private void anaPostsFlowersAndBoSignsIn() throws Exception {
        local.signIn("ana@example.com", "secret123");
        ana = UserManager.getInstance().getLoginResult().userId;
        MainActivity main = square();
        main.findViewById(R.id.iv_friend_and_contacts).performClick();
        UploadMaterialActivity upload = Robolectric.buildActivity(UploadMaterialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        File picture = new File(BaseApplication.getInstance().getCacheDir(), "flowers.png");
        Bitmap red = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the album picker the screen opens answers the picture
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the tag typed on the tag screen and its new tag row tapped
        upload.findViewById(R.id.rl_more).performClick();
        ShadowActivity.IntentForResult tag = shadowOf(upload).getNextStartedActivityForResult();
        AddMaterialTagActivity tags = Robolectric.buildActivity(AddMaterialTagActivity.class, tag.intent).setup().get();
        ((EditText) tags.findViewById(R.id.etSearch)).setText("Flowers");
        RecyclerView rows = tags.findViewById(R.id.rcy_history_tag);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1800);
        rows.getChildAt(0).performClick();
        shadowOf(upload).receiveResult(tag.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        upload.findViewById(R.id.iv_complete).performClick();
        assertTrue(LocalServer.until(upload::isFinishing));
        flowers = local.server().store().list(0, "square").get(0).get("groupId").getAsLong();
        // replies to ana's requests land before she signs out
        LocalServer.settle(300);
        LoginSessionManager.logout();
        local.signIn("bo@example.com", "secret123");
    }

    /** Whether the view draws the red picture (the middle of its drawable red), past any cross-fade from its placeholder. */
    private static boolean drawsPicture(ImageView view) {
        Drawable drawn = view == null ? null : view.getDrawable();
        if (drawn instanceof TransitionDrawable) {
            drawn = ((TransitionDrawable) drawn).getDrawable(1);
        }
        if (drawn == null || drawn.getIntrinsicWidth() <= 0 || drawn.getIntrinsicHeight() <= 0) {
            return false;
        }
        Bitmap shown = Bitmap.createBitmap(drawn.getIntrinsicWidth(), drawn.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawn.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        drawn.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
    }

    /** Collects the page's group into bo's one collection group, picked in the dialog the collect icon opens. */
    private void collectIntoBosSavedGroup(MaterialDetailActivity page) throws Exception {
        JsonObject saved = new JsonObject();
        saved.addProperty("groupName", "Saved");
        local.server().store().add(UserManager.getInstance().getLoginResult().userId, "collectionGroup", "groupId", saved);
        TextView collects = page.findViewById(R.id.tv_star_num);
        assertTrue(LocalServer.until(() -> "0".equals(collects.getText().toString())));
        page.findViewById(R.id.iv_material_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pick = page.getSupportFragmentManager().findFragmentByTag(MaterialDetailActivity.class.getSimpleName());
        RecyclerView groups = pick.getView().findViewById(R.id.recyclerView);
        assertTrue(LocalServer.until(() -> groups.getChildCount() == 1));
        groups.getChildAt(0).performClick();
    }

    private static MaterialDetailActivity detail(long author, long groupId) {
        CommunityMaterialModel model = new CommunityMaterialModel();
        model.setUserId(author);
        model.setGroupId(groupId);
        Intent intent = new Intent(BaseApplication.getInstance(), MaterialDetailActivity.class)
                .putExtra(AppConstants.IntentKeys.materialKey, model);
        return Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get();
    }

    private CommunityAuthorActivity authorPage() {
        Intent intent = new Intent(BaseApplication.getInstance(), CommunityAuthorActivity.class)
                .putExtra(AppConstants.IntentKeys.authorIdKey, ana)
                .putExtra(AppConstants.IntentKeys.nickNameKey, "ana");
        return Robolectric.buildActivity(CommunityAuthorActivity.class, intent).setup().get();
    }

    /** The square's pages: Follow, Recommend and the categories. */
    private static ViewPager squarePages(MainActivity main) {
        Fragment square = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.SQUARE.getId()));
        return ((CommunityMainTabFragment) square).getFragment().getView().findViewById(R.id.viewpager);
    }

    /** The square's Recommend page (Follow has rows too). */
    private static View recommendPage(MainActivity main) {
        return ((FragmentPagerAdapter) squarePages(main).getAdapter()).getItem(1).getView();
    }

    /** A count (likes, collects) in the first row of the square's Recommend page. */
    private static String squareCount(MainActivity main, int id) {
        TextView count = recommendPage(main).findViewById(id);
        return count == null ? null : count.getText().toString();
    }

    /** The main screen on its square tab. */
    private static MainActivity square() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mtnv_square).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean following(MaterialDetailActivity page) {
        ImageView follow = page.findViewById(R.id.iv_follow);
        return shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.square_btn_follow_sel;
    }

    private static boolean collected(MaterialDetailActivity page) {
        ImageView collect = page.findViewById(R.id.iv_material_collect);
        return shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.details_collect_selected;
    }

    @Test
    public void aLikeAndAFollowShowWhenTheGroupIsOpenedAgain() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        MaterialDetailActivity first = detail(ana, flowers);
        TextView likes = first.findViewById(R.id.tv_like_num);
        assertTrue(LocalServer.until(() -> "0".equals(likes.getText().toString())));
        // the group's picture is drawn in its grid, and full size on the picture page a tap on it opens
        GridView grid = first.findViewById(R.id.grid_material);
        assertTrue(LocalServer.until(() -> grid.getChildCount() == 1 && drawsPicture(grid.getChildAt(0).findViewById(R.id.iv_item_content))));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MaterialPicDetailActivity picturePage = Robolectric.buildActivity(MaterialPicDetailActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        SubsamplingScaleImageView full = picturePage.findViewById(R.id.imgV_detail_vp);
        assertTrue(LocalServer.until(() -> full.isImageLoaded() && full.getSWidth() == 90 && full.getSHeight() == 60));
        first.findViewById(R.id.iv_material_like).performClick();
        assertTrue(LocalServer.until(() -> "1".equals(likes.getText().toString())));
        first.findViewById(R.id.iv_follow).performClick();
        assertTrue(LocalServer.until(() -> following(first)));

        MaterialDetailActivity again = detail(ana, flowers);
        TextView likesAgain = again.findViewById(R.id.tv_like_num);
        assertTrue(LocalServer.until(() -> "1".equals(likesAgain.getText().toString())));
        assertTrue(following(again));

        // the group's row in the square (the main screen's square tab) shows the like too
        MainActivity main = square();
        assertTrue(LocalServer.until(() -> "1".equals(squareCount(main, R.id.tv_material_like))));
        // and its picture
        assertTrue(LocalServer.until(() -> drawsPicture(recommendPage(main).findViewById(R.id.iv_material_one))));
    }

    /** The app started again, its square's Follow page opened, every answer to its requests landed. */
    private static RecyclerView followPage() throws Exception {
        ViewPager pages = squarePages(square());
        pages.setCurrentItem(0);
        RecyclerView rows = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.rvList);
        assertTrue(LocalServer.until(() -> !((TrendsAdapter) rows.getAdapter()).getData().isEmpty()));
        LocalServer.settle(500);
        return rows;
    }

    @Test
    public void theFollowPageShowsAFollowedAuthorsGroupsOnceAndAddsTheNextPageOnce() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        MaterialDetailActivity page = detail(ana, flowers);
        TextView likes = page.findViewById(R.id.tv_like_num);
        assertTrue(LocalServer.until(() -> "0".equals(likes.getText().toString())));
        page.findViewById(R.id.iv_follow).performClick();
        assertTrue(LocalServer.until(() -> following(page)));
        TrendsAdapter trends = (TrendsAdapter) followPage().getAdapter();
        assertEquals(1, trends.getData().size());
        assertEquals(flowers, trends.getData().get(0).getGroupId());

        // ana has ten more groups: eleven, a page of ten and one more
        JsonObject group = local.server().store().list(0, "square").get(0);
        for (int i = 0; i < 10; i++) {
            group.addProperty("groupName", "Shells " + i);
            local.server().store().add(0, "square", "groupId", group);
        }
        RecyclerView rows = followPage();
        TrendsAdapter more = (TrendsAdapter) rows.getAdapter();
        assertEquals(10, more.getData().size());
        rows.smoothScrollToPosition(more.getItemCount() - 1);
        assertTrue(LocalServer.until(() -> more.getData().size() > 10));
        LocalServer.settle(500);
        assertEquals(11, more.getData().size());
        assertEquals(flowers, more.getData().get(10).getGroupId());
    }

    @Test
    public void aCollectShowsOnTheReopenedPageAndInTheGroupsRowAndIsTakenBackThere() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        MaterialDetailActivity page = detail(ana, flowers);
        TextView collects = page.findViewById(R.id.tv_star_num);
        collectIntoBosSavedGroup(page);
        assertTrue(LocalServer.until(() -> "1".equals(collects.getText().toString())));

        MainActivity main = square();
        assertTrue(LocalServer.until(() -> "1".equals(squareCount(main, R.id.tv_material_collect))));

        // opened again, the page shows the collect, and taking it back there clears it from the square too
        MaterialDetailActivity again = detail(ana, flowers);
        TextView collectsAgain = again.findViewById(R.id.tv_star_num);
        assertTrue(LocalServer.until(() -> "1".equals(collectsAgain.getText().toString()) && collected(again)));
        again.findViewById(R.id.iv_material_collect).performClick();
        assertTrue(LocalServer.until(() -> "0".equals(collectsAgain.getText().toString()) && !collected(again)));
        MainActivity reloaded = square();
        assertTrue(LocalServer.until(() -> "0".equals(squareCount(reloaded, R.id.tv_material_collect))));
    }

    @Test
    public void theCollectSuccessDialogClosesItselfWhileThePageIsLeft() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        CommunityMaterialModel model = new CommunityMaterialModel();
        model.setUserId(ana);
        model.setGroupId(flowers);
        ActivityController<MaterialDetailActivity> controller = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent(BaseApplication.getInstance(), MaterialDetailActivity.class)
                        .putExtra(AppConstants.IntentKeys.materialKey, model)).setup();
        MaterialDetailActivity page = controller.get();
        collectIntoBosSavedGroup(page);
        assertTrue(LocalServer.until(() -> page.getSupportFragmentManager().findFragmentByTag("CollectSuccessDialog") != null));

        // the user leaves the page before the dialog's two seconds are up, and comes back after
        controller.pause().saveInstanceState(new Bundle()).stop();
        LocalServer.settle(2500);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("CollectSuccessDialog"));
    }

    @Test
    public void collectingAGroupWithNoMaterialsShowsTheCollectSuccessDialog() throws Exception {
        local.signIn("ana@example.com", "secret123");
        ana = UserManager.getInstance().getLoginResult().userId;
        JsonObject group = new JsonObject();
        group.addProperty("userId", ana);
        group.addProperty("groupName", "Empty");
        group.add("materials", new JsonArray());
        MaterialDetailActivity page = detail(ana, local.server().store().add(0, "square", "groupId", group));
        // with none of its materials left out, the group counts as collected: taken back first
        assertTrue(LocalServer.until(() -> collected(page)));
        page.findViewById(R.id.iv_material_collect).performClick();
        assertTrue(LocalServer.until(() -> !collected(page)));
        JsonObject saved = new JsonObject();
        saved.addProperty("groupName", "Saved");
        local.server().store().add(ana, "collectionGroup", "groupId", saved);
        page.findViewById(R.id.iv_material_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pick = page.getSupportFragmentManager().findFragmentByTag(MaterialDetailActivity.class.getSimpleName());
        RecyclerView groups = pick.getView().findViewById(R.id.recyclerView);
        assertTrue(LocalServer.until(() -> groups.getChildCount() == 1));
        groups.getChildAt(0).performClick();
        assertTrue(LocalServer.until(() -> page.getSupportFragmentManager().findFragmentByTag("CollectSuccessDialog") != null));
    }

    @Test
    public void authorsPageListsHerGroupsAndAFollowMakesHerAFan() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        CommunityAuthorActivity page = authorPage();
        RecyclerView groups = page.findViewById(R.id.rcy_author);
        assertTrue(LocalServer.until(() -> groups.getAdapter() != null
                && ((AuthorMaterialAdapter) groups.getAdapter()).getData().size() == 1));
        assertEquals("Flowers", ((AuthorMaterialAdapter) groups.getAdapter()).getData().get(0).getGroupName());
        TextView fans = page.findViewById(R.id.tv_fans_num);
        assertTrue(LocalServer.until(() -> "0".equals(fans.getText().toString())));

        page.findViewById(R.id.iv_follow).performClick();
        TextView follow = page.findViewById(R.id.tv_edti_info);
        assertTrue(LocalServer.until(() -> follow.getText().toString().equals(page.getString(R.string.following))));

        CommunityAuthorActivity again = authorPage();
        TextView fansAgain = again.findViewById(R.id.tv_fans_num);
        assertTrue(LocalServer.until(() -> "1".equals(fansAgain.getText().toString())));
        // opened again, her page shows that she is followed
        TextView followAgain = again.findViewById(R.id.tv_edti_info);
        assertTrue(LocalServer.until(() -> followAgain.getText().toString().equals(page.getString(R.string.following))));
    }

    @Test
    public void aPickedPictureLeavesTheUploadFormFree() throws Exception {
        local.signIn("ana@example.com", "secret123");
        MainActivity main = square();
        main.findViewById(R.id.iv_friend_and_contacts).performClick();
        UploadMaterialActivity upload = Robolectric.buildActivity(UploadMaterialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        File picture = new File(BaseApplication.getInstance().getCacheDir(), "shells.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the progress shown while the picked picture is read is gone once it is added
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress == null || !progress.isShowing());
    }

    @Test
    public void authorsPageAddsEachFullPageOfHerGroups() throws Exception {
        local.signIn("ana@example.com", "secret123");
        ana = UserManager.getInstance().getLoginResult().userId;
        // twenty groups: two full pages of ten
        for (int i = 0; i < 20; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("userId", ana);
            group.addProperty("groupName", "Shells " + i);
            group.add("materials", new JsonArray());
            local.server().store().add(0, "square", "groupId", group);
        }
        CommunityAuthorActivity page = authorPage();
        RecyclerView groups = page.findViewById(R.id.rcy_author);
        assertTrue(LocalServer.until(() -> groups.getAdapter() != null
                && ((AuthorMaterialAdapter) groups.getAdapter()).getData().size() >= 10));
        AuthorMaterialAdapter shown = (AuthorMaterialAdapter) groups.getAdapter();
        groups.smoothScrollToPosition(shown.getItemCount() - 1);
        assertTrue(LocalServer.until(() -> shown.getData().size() == 20));
    }
}
