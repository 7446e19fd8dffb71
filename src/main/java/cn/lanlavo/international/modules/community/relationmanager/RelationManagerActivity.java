/*
 * Shows a user's relations as two swipeable tabs, following first and followers second, each page
 * backed by its own RelationFragment. Intent extras are read into fields, the ViewPager, its
 * fragments and a MagicIndicator title strip are built from them, and the screen title depends on
 * whether the user is the logged-in one. The tab titles embed counts taken from the extras. When a
 * FollowNumberChangeEvent arrives on the main thread, the following count is adjusted and the
 * first tab title is rebuilt through the shared title list.
 */
package cn.lanlavo.international.modules.community.relationmanager;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.pagerindicator.PagerTitleView;
import app.util.DensityUtils;
import mvp.base.BasePresenter;
import app.ui.pager.FragmentListAdapter;
import app.relation.RelationFragment;
import app.session.UserManager;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友管理
 */
public class RelationManagerActivity extends MvpActivity {

    /**
     * Kept as a field so updateUserInfo can rewrite its title list and ask the navigator to
     * redraw.
     */
    private RelationTabAdapter tabAdapter;
    private long userId;
    private String nickName;
    /**
     * Chooses the initial page: 0 opens the following tab, and any other value opens the followers
     * tab.
     */
    private int relationType;
    private int number;

    /**
     * Counts arrive as strings from the intent; followNum is parsed back to an int whenever a
     * change event adjusts it.
     */
    private String fansNum;
    private String followNum;

    /**
     * Title order and fragment order must match: index 0 is following and index 1 is followers.
     * Index 0 of this same list is overwritten later by updateUserInfo. The title strings use the
     * fields filled by initData, so those must be read first.
     */
    private void setupTabs() {
        List<String> tabs = new ArrayList<>();
        tabs.add(followingTitle());
        tabs.add(getString(R.string.friends_follower, fansNum));
        ViewPager viewpager = findViewById(R.id.viewpager);
        tabAdapter = new RelationTabAdapter(mContext, viewpager, tabs);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The second argument matches the tab index; userId and number go unchanged to both pages.
        fragments.add(RelationFragment.newInstance(userId, 0, number));
        fragments.add(RelationFragment.newInstance(userId, 1, number));
        viewpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewpager.setOffscreenPageLimit(2);

        final MagicIndicator indicator = findViewById(R.id.magic_indicator);
        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);

        // Forwards the pager's scroll and selection callbacks to the indicator so the underline
        // follows swipes.
        com.lanlavo.lib.magicindicator.ViewPagerHelper.bind(indicator, viewpager);
        if (relationType == 0) {
            viewpager.setCurrentItem(0);
            // Page 0 is already current, so setCurrentItem(0) dispatches no selection; telling the
            // navigator directly makes the strip highlight the starting tab in both branches.
            navigator.onPageSelected(0);
        } else {
            viewpager.setCurrentItem(1);
            navigator.onPageSelected(1);
        }
    }

    /**
     * Shared by setupTabs and updateUserInfo so the first title is always formatted the same way.
     */
    @NonNull
    private String followingTitle() {
        return getString(R.string.friends_following, followNum);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_relation_manager;
    }

    @Override
    protected void findViewById() {
        // Header pieces are hidden before the tabs are built.
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        setupTabs();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        userId = getIntent().getLongExtra("userId", 0);
        relationType = getIntent().getIntExtra("type", 0);
        number = getIntent().getIntExtra("number", 0);
        nickName = getIntent().getStringExtra("nickName");
        fansNum = getIntent().getStringExtra("fansNum");
        followNum = getIntent().getStringExtra("followNum");
    }

    @Override
    protected void setDataToView() {
        // Your own list gets the fixed friends title; anyone else's list is titled with the
        // nickname from the intent.
        if (userId == UserManager.getInstance().getLoginResult().userId) {
            setTitle(R.string.title_of_friends);
        } else {
            setTitle(nickName);
        }
    }

    /**
     * Builds one title view per entry in titles, so getCount and the text shown both follow that
     * list.
     */
    class RelationTabAdapter extends CommonNavigatorAdapter {

        private ViewPager pager;
        private List<String> titles;
        public Context context;

        RelationTabAdapter(Context context, ViewPager pager, List<String> titles) {
            WeakReference<Context> weakReference = new WeakReference(context);
            WeakReference<ViewPager> viewPagerWeakReference = new WeakReference(pager);
            this.context = weakReference.get();
            this.pager = viewPagerWeakReference.get();
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }


        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setLineHeight(DensityUtils.dp2px(context, 3));
            indicator.setMode(2);
            indicator.setRoundRadius(DensityUtils.dp2px(context, 5));
            indicator.setLineWidth(DensityUtils.dp2px(context, 27));
            indicator.setColors(ContextCompat.getColor(context, R.color.c_303030));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(final Context context, final int position) {
            BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
            PagerTitleView titleView = new PagerTitleView(context, 14, 14);
            titleView.setNormalColor(ContextCompat.getColor(context, R.color.hint));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSelectedColor(context.getResources().getColor(R.color.c_303030));
            titleView.setGravity(Gravity.CENTER);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(position);
                }
            });
            // Only the bottom padding is cleared; the other three sides are kept.
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), 0);
            badgeTitleView.setInnerPagerTitleView(titleView);
            titleView.setText(titles.get(position));
            badgeTitleView.setAutoCancelBadge(true);
            return badgeTitleView;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(FollowNumberChangeEvent event) {
        // Example: followNum "10" with a change of -3 gives 7. A change of -12 gives -2, which is
        // clamped to 0 so the title never shows a negative count.
        int num = Integer.valueOf(followNum);
        int result = num + event.getChangeNumber();
        if (result < 0) {
            result = 0;
        }
        followNum = String.valueOf(result);
        // Only the following title is rebuilt; the followers title keeps its original count.
        tabAdapter.titles.set(0, followingTitle());
        // refresh the tab titles
        tabAdapter.notifyDataSetChanged();
    }
}
