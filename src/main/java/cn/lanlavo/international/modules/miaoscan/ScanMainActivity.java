/*
 * Shows scanned documents as one tab per group, with a leading "all" tab, and starts the camera,
 * list-management and group-management screens. Setup in findViewById asks the ScanGroupPresenter
 * to load groups. showGroups then rebuilds the groups list, one ScanListFragment per group, the
 * ViewPager adapter and the tab navigator together, so all four share the same indices. The camera
 * button goes through CameraPermissionHelper, which calls back into openCameraPreview or
 * showCameraDeniedDialog. A refresh event marks the screen stale, and onResume then restarts the
 * activity with its own intent.
 */
package cn.lanlavo.international.modules.miaoscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.pager.FragmentReplacingPagerAdapter;
import analytics.Analytics;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;
import app.scan.view.GroupListView;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import mvp.base.BasePresenter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;
import app.scan.ScanGroupPresenter;

import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanListRefreshEvent;
import cn.lanlavo.international.modules.miaoscan.ui.ScanGroupManageActivity;
import cn.lanlavo.international.modules.miaoscan.ui.ScanListFragment;
import cn.lanlavo.international.modules.miaoscan.ui.ScanListManageActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.pagerindicator.PagerTitleView;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ScanMainActivity extends MvpActivity implements View.OnClickListener, GroupListView {

    private ViewPager viewPager;
    private ImageView completeButton;
    /**
     * Holds one ScanListFragment per entry of groups, in the same order, so a ViewPager index
     * picks both a fragment and its group.
     */
    private ArrayList<Fragment> fragments;
    /**
     * The presenter gets this activity as its view, so loaded groups come back through the view
     * callbacks below, such as showGroups.
     */
    ScanGroupPresenter presenter = new ScanGroupPresenter(this);

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_scan_main;
    }

    @Override
    protected void initData() {
        Analytics.trackPage("E1J_001");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        completeButton = findViewById(R.id.iv_complete);
        completeButton.setImageResource(R.drawable.nav_select);
        completeButton.setOnClickListener(this);
        setTitle(getString(R.string.scan_king));
        bindViewPager();

        findViewById(R.id.btnScan).setOnClickListener(this);
        findViewById(R.id.btnGroupManage).setOnClickListener(this);
    }

    private CommonNavigator commonNavigator;
    /**
     * Holds the tab groups, with the added "all" group (id 0) at index 0. It stays null until
     * showGroups first runs, and openScanListManage checks for that.
     */
    private ArrayList<GroupModel> groups;

    /**
     * The ViewPager is looked up before the load starts because showGroups attaches the adapter to
     * it.
     */
    private void bindViewPager() {
        viewPager = findViewById(R.id.viewPager);
        presenter.loadGroups();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_complete: {
                openScanListManage();
                break;
            }
            case R.id.btnGroupManage: {
                openGroupManage();
                break;
            }
            case R.id.btnScan: {
                Analytics.trackEvent("E1J_002");
                CameraPermissionHelper.openCameraWithPermission(this);
                break;
            }
        }
    }

    private void openScanListManage() {
        // Before the first load groups is null and the tap is ignored. Otherwise the group of the
        // visible tab is passed on under request code 102.
        if (groups == null) return;
        startActivityForResult(ScanListManageActivity.class, ScanListManageActivity.createArguments(groups.get(viewPager.getCurrentItem())), 102);
    }

    private void openGroupManage() {
        // Request code 101 marks results from group management in onActivityResult.
        startActivityForResult(ScanGroupManageActivity.class, null, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 101: {
                        // The returned list goes to showGroups, which rebuilds every tab and
                        // fragment.
                        ArrayList<GroupModel> list = (ArrayList<GroupModel>) data.getSerializableExtra("list");
                        showGroups(list);
                        break;
                    }
                    case 102: {
                        ArrayList<GroupModel> list = (ArrayList<GroupModel>) data.getSerializableExtra("list");
                        // Results from list management rebuild the tabs only when they carry a
                        // list.
                        if (list != null) showGroups(list);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showEmptyGroups() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    public void openCameraPreview() {
        // Group id 0 is sent when no fragments exist yet. It matches the id given to the leading
        // "all" group.
        int groupId = 0;
        if (fragments != null && fragments.size() > 0) {
            ScanListFragment fragment = (ScanListFragment) fragments.get(viewPager.getCurrentItem());
            groupId = fragment.getGroupId();
        }
        startActivity(CameraPreviewActivity.class, CameraPreviewActivity.createArguments(this.getClass().getSimpleName(), groupId));
    }

    void showCameraDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    /**
     * Set by refreshList and consumed in onResume, so the restart waits until this screen resumes.
     */
    private boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared first. The activity then finishes and starts a new instance with
            // the same intent.
            needRefresh = false;
            finishUI();
            startActivity(getIntent());
        }
    }

    /**
     * Runs on the main thread. Only action 0 marks a refresh; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ScanListRefreshEvent event) {
        if (event.action == 0) {
            needRefresh = true;
        }
    }

    @Override
    public void showGroups(List<GroupModel> list) {
        // The same list object is reused and cleared, so the navigator adapter below, which reads
        // groups directly, sees the current contents.
        if (groups == null) groups = new ArrayList<>();
        groups.clear();
        // Index 0 is always the "all" group with id 0, so n loaded groups give n + 1 tabs. For
        // example, 3 groups make 4 fragments.
        groups.add(new GroupModel(0, getString(R.string.all)));
        headProgressHide();
        groups.addAll(list);

        // A new fragment list is built on each call rather than patched, one fragment per group in
        // the same order.
        fragments = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            fragments.add(ScanListFragment.newInstance(groups.get(i), false));
        }
        viewPager.setAdapter(null);
        viewPager.setAdapter(new FragmentReplacingPagerAdapter(getSupportFragmentManager(), fragments));

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // A new navigator is created on each call, so its tab count and titles follow the rebuilt
        // groups.
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new TabPagerAdapter() {

            @Override
            public int getCount() {
                // Returns 0 while groups is null. showGroups fills groups before the navigator is
                // attached.
                return groups == null ? 0 : groups.size();
            }

            @Override
            public PageListener createPageListener(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DensityUtils.dpToPx(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtils.dpToPx(context, 5));
                indicator.setLineWidth(DensityUtils.dpToPx(context, 27));
                indicator.setColors(ContextCompat.getColor(context, R.color.c_303030));
                return indicator;
            }

            @Override
            public ItemCallback createItemCallback(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                PagerTitleView titleView = new PagerTitleView(context, 14, 14);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.hint));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setSelectedColor(context.getResources().getColor(R.color.c_303030));
                titleView.setGravity(Gravity.CENTER);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), 0);
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                titleView.setText(groups.get(index).getGroupName());
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding ties page scrolling and selection to the indicator so the tab and the page stay
        // in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
