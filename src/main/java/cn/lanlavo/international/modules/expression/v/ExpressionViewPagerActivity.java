/*
 * Shows expression collection groups as swipeable pages with a tab strip, and returns the picked
 * expression to the caller when the complete button is tapped. Groups come from the
 * "collectionGroupList" intent extra, or from the presenter when that extra is missing or empty.
 * Either way they are appended to the shared groups list through showCollectionGroups. That list
 * feeds both the pager adapter and the tab adapter. onProgress stores a pending result. Any pager
 * scroll-state change drops it and posts ExpressionPagerChangeEvent, so only a selection made
 * after the last scroll is returned.
 */
package cn.lanlavo.international.modules.expression.v;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;
import titleviews.ColorTitleView2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ExpressionPagerChangeEvent;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import com.lanlavo.lib.magicindicator.MagicIndicator;
import app.material.CollectionView;
import app.material.ProgressListener;
import app.group.pager.CollectionPagerAdapter;
import community.material.presenter.CollectionGroupPresenter;
import toast.ToastUtils;
import app.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressionViewPagerActivity extends SwipeBackBaseActivity<CollectionGroupPresenter> implements CollectionView, ProgressListener, View.OnClickListener {
    private ViewPager viewPager;
    private MagicIndicator indicator;
    //加载界面数据
    private List<CollectionGroup> groups;
    private CollectionPagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    /**
     * Pending result for the caller. It is null when nothing has been picked, or after any page
     * scroll has cleared it.
     */
    private Intent resultIntent;//返回的数据

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_expression_pager;
    }

    @Override
    protected CollectionGroupPresenter createPresenter() {
        return new CollectionGroupPresenter(this);
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.expression);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        findViewById(R.id.rl_root_layout_top).setBackground(getResources().getDrawable(R.drawable.shape_top_white_corner_8));
        ((ImageView)findViewById(R.id.iv_back)).setImageResource(R.drawable.nav_back_down);
        ivComplete = findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.nav_ok);
        ivComplete.setOnClickListener(this);
        viewPager = findViewById(R.id.vp_expression);
        // The pager adapter is given the groups list, and the tab adapter reads groups on each
        // call. Both are refreshed by the notifyDataSetChanged calls in showCollectionGroups after
        // items are appended.
        pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), groups);
        viewPager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.view_indicator);
        setupTabs();
    }

    private void setupTabs() {
        navigator = new CommonNavigator(this);
        // These two calls set the left and then the right padding to 10dp, keeping the other sides
        // as they were.
        navigator.setPadding(DensityUtils.dp2px(mContext, 10), navigator.getPaddingTop(), navigator.getPaddingRight(), navigator.getPaddingBottom());
        navigator.setPadding(navigator.getPaddingLeft(), navigator.getPaddingTop(), DensityUtils.dp2px(mContext, 10), navigator.getPaddingBottom());
        navigator.setScrollPivotX(0.25f);
        navigator.setAdapter(new TabPagerAdapter() {
            @Override
            public int getCount() {
                // Read live from groups, so there are zero tabs until showCollectionGroups appends
                // data.
                return groups.size();
            }

            @Override
            public PageListener createPageListener(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.BLACK);
                return indicator;
            }

            @Override
            public ItemCallback createItemCallback(Context context, final int position) {
                ColorTitleView2 titleView = new ColorTitleView2(context);
                titleView.setText(groups.get(position).getGroupName());
                titleView.setNormalColor(Color.BLACK);
                // Normal and selected colours are both black, so the current tab is marked only by
                // the line indicator.
                titleView.setSelectedColor(Color.BLACK);
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per title, so tapping a title jumps the pager to
                        // that group's page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        setupDividers();

    }

    /**
     * Puts a 15dp gap between titles only, not at either end, and binds the indicator to the
     * pager's scroll events. showCollectionGroups calls this again after refreshing the navigator.
     */
    private void setupDividers() {
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dp2px(mContext, 15);
            }
        });
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initData() {
        // Keeps groups non-null so that getCount and the null check in showCollectionGroups work
        // on the first load.
        if(groups == null){
            groups = new ArrayList<>();
        }
    }

    @Override
    protected void setDataToView() {
        Serializable serializable = getIntent().getSerializableExtra("collectionGroupList");
        List<CollectionGroup> collectionGroups = serializable != null ? (List<CollectionGroup>) serializable : null;
        // A non-empty list from the intent skips the presenter load. A missing or empty one falls
        // back to loadCollectionGroups.
        if(collectionGroups != null && collectionGroups.size() > 0){
            showCollectionGroups(collectionGroups);
        }else {
            if(mvpPresenter != null){
                mvpPresenter.loadCollectionGroups();
            }
        }
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires on every state change (dragging, settling, idle), so a result picked on
                // one page is never returned after moving to another.
                resultIntent = null;
                EventBus.getDefault().post(new ExpressionPagerChangeEvent());
            }
        });
    }

    @Override
    public void showCollectionGroups(List<CollectionGroup> collectionGroups) {
        // Appends rather than replaces, so calling this twice with the same groups duplicates the
        // pages and tabs.
        if(groups != null){
            groups.addAll(collectionGroups);
            navigator.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            setupDividers();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void onProgress(String ossUrl, int type) {
        // Each call replaces any earlier pending result; expression_type is always 2 here.
        resultIntent = new Intent();
        resultIntent.putExtra("expression_type", 2);
        resultIntent.putExtra("ossUrl", ossUrl);
        resultIntent.putExtra("type", type);

    }



    @Override
    public void finishUI() {
        finish();
        super.finishUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                // With no pending result, the activity finishes without calling setResult.
                if(resultIntent != null){
                    setResult(RESULT_OK, resultIntent);
                }
                finishUI();
                break;
        }
    }
}
