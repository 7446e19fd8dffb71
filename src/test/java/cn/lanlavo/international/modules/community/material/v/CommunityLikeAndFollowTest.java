package cn.lanlavo.international.modules.community.material.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.community.material.adapter.AuthorMaterialAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.main.fragment.CommunityMainTabFragment;
import cn.lanlavo.international.modules.main.m.TabId;
import cn.lanlavo.international.modules.main.v.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the stand-in server, another account looks at ana's material group: a like and a follow
 * on its detail page show when the page is opened again, and the like in the group's row of the
 * square, as does a collect into a collection group once the square is loaded again, which the
 * reopened page shows and takes back from the page and the square; ana's page
 * lists her group, and a follow there counts her a fan when her page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityLikeAndFollowTest {

    @Rule
    public final LocalServer local = new LocalServer();

    private long ana;
    private long flowers;

    private void anaPostsFlowersAndBoSignsIn() throws Exception {
        local.addAccount("ana@example.com", "secret123");
        ana = local.server().store().list(0, "account").get(0).get("userId").getAsLong();
        JsonObject group = new JsonObject();
        group.addProperty("userId", ana);
        group.addProperty("nickName", "ana");
        group.addProperty("groupName", "Flowers");
        JsonObject material = new JsonObject();
        material.addProperty("materialId", 10);
        JsonArray materials = new JsonArray();
        materials.add(material);
        group.add("materials", materials);
        flowers = local.server().store().add(0, "square", "groupId", group);
        local.signIn("bo@example.com", "secret123");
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

    /** A count (likes, collects) in the first row of the square's Recommend page (Follow has rows too). */
    private static String squareCount(MainActivity main, int id) {
        Fragment square = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.SQUARE.getId()));
        ViewPager pages = ((CommunityMainTabFragment) square).getFragment().getView().findViewById(R.id.viewpager);
        TextView count = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(id);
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
    }

    @Test
    public void aCollectShowsOnTheReopenedPageAndInTheGroupsRowAndIsTakenBackThere() throws Exception {
        anaPostsFlowersAndBoSignsIn();
        JsonObject saved = new JsonObject();
        saved.addProperty("groupName", "Saved");
        local.server().store().add(UserManager.getInstance().getLoginResult().userId, "collectionGroup", "groupId", saved);
        MaterialDetailActivity page = detail(ana, flowers);
        TextView collects = page.findViewById(R.id.tv_star_num);
        assertTrue(LocalServer.until(() -> "0".equals(collects.getText().toString())));
        // collect the group into bo's collection group, picked in the dialog the collect icon opens
        page.findViewById(R.id.iv_material_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pick = page.getSupportFragmentManager().findFragmentByTag(MaterialDetailActivity.class.getSimpleName());
        RecyclerView groups = pick.getView().findViewById(R.id.recyclerView);
        assertTrue(LocalServer.until(() -> groups.getChildCount() == 1));
        groups.getChildAt(0).performClick();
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
}
