package cn.lanlavo.international.modules.expression.v;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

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

/**
 * Picker of expressions grouped by collection, one ViewPager page per group with a tab strip above
 * it; returns the chosen expression as the activity result.
 */
public class ExpressionViewPagerActivity extends SwipeBackBaseActivity<CollectionGroupPresenter> implements CollectionView, ProgressListener, View.OnClickListener {
    private ViewPager viewPager;
    private MagicIndicator indicator;
    //加载界面数据
    private List<CollectionGroup> groups;
    private CollectionPagerAdapter pagerAdapter;
    private ak.a_2 navigator;
    /**
     * Set by onProgress and cleared whenever the pager scroll state changes, so only a choice made
     * on the current page is returned.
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
        // The adapter keeps the same groups list; showCollectionGroups appends to it in place, so
        // this list must not be replaced afterwards.
        pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), groups);
        viewPager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.view_indicator);
        setupTabs();
    }

    private void setupTabs() {
        // Tabs take their count and titles from groups, so they stay empty until
        // showCollectionGroups adds entries and rebuilds the navigator.
        navigator = new ak.a_2(this);
        navigator.setLeftPadding(DensityUtils.dp2px(mContext, 10));
        navigator.setRightPadding(DensityUtils.dp2px(mContext, 10));
        // Pivot at a quarter of the width keeps the selected tab toward the left when the strip
        // scrolls.
        navigator.setScrollPivotX(0.25f);
        navigator.setAdapter(new bk.a_2() {
            @Override
            public int a() {
                return groups.size();
            }

            @Override
            public bk.c_2 b(Context context) {
                ck.b_2 indicator = new ck.b_2(context);
                indicator.setMode(1);
                indicator.setColors(Color.BLACK);
                return indicator;
            }

            @Override
            public bk.d_2 c(Context context, final int position) {
                ek.c_2 titleView = new ek.c_2(context);
                titleView.setText(groups.get(position).getGroupName());
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to the same position, keeping tab and page
                        // indexes aligned with groups.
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
     * Runs again after each rebuild, since the rebuilt title container needs its 15dp middle
     * dividers set once more; it also links indicator and pager.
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
        xj.c_2.a(indicator, viewPager);
    }

    @Override
    protected void initData() {
        // Guards the list so showCollectionGroups can append; without it groups stays null and
        // nothing would ever be shown.
        if(groups == null){
            groups = new ArrayList<>();
        }
    }

    @Override
    protected void setDataToView() {
        // Groups passed in the intent are shown directly; a missing or empty list falls back to
        // loading them through the presenter.
        Serializable serializable = getIntent().getSerializableExtra("collectionGroupList");
        List<CollectionGroup> collectionGroups = serializable != null ? (List<CollectionGroup>) serializable : null;
        if(collectionGroups != null && collectionGroups.size() > 0){
            showCollectionGroups(collectionGroups);
        }else {
            if(mvpPresenter != null){
                mvpPresenter.loadGroups();
            }
        }
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.i_2() {
            @Override
            public void b(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void c(int position) {

            }

            @Override
            public void f(int state) {
                // Any scroll drops the pending result, and the event tells listeners the page
                // changed.
                resultIntent = null;
                mn.c_2.c().l(new ExpressionPagerChangeEvent());
            }
        });
    }

    @Override
    public void showCollectionGroups(List<CollectionGroup> collectionGroups) {
        // Appends rather than replaces, so calling this twice shows the groups twice.
        if(groups != null){
            groups.addAll(collectionGroups);
            navigator.o();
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
        // Stores the latest choice; it is only handed back when the complete button is pressed.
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
                // With no choice made, the activity finishes without setting RESULT_OK.
                if(resultIntent != null){
                    setResult(RESULT_OK, resultIntent);
                }
                finishUI();
                break;
        }
    }
}
