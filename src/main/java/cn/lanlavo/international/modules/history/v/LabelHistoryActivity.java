/*
 * Screen that shows label drafts and print history as two pages of a pager, or print history alone
 * when the user id is 0 or drafts are hidden. The title tabs and page changes keep each other in
 * step. A shared select mode shows the select bar and delete icon, locks paging and tab switching,
 * and passes select-all, delete and mode changes to the fragment on the current page. Intent
 * extras supply the canvas flag, label size and history type, which are kept in public fields.
 */
package cn.lanlavo.international.modules.history.v;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.history.ui.HistoryFragment;
import app.history.ui.LabelDraftsFragment;
import app.ui.pager.FragmentListAdapter;
import app.session.UserManager;
import mvp.base.BasePresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印记录界面
 */

public class LabelHistoryActivity extends MvpActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private ImageView menuIcon;
    private TextView selectButton;
    /**
     * True only while the print history page is in select mode; the drafts page never sets it.
     */
    public boolean editMode = false;
    public boolean canvasEmpty;
    private ImageView deleteIcon;
    private TextView rightTab;
    private TextView leftTab;
    /**
     * Set from the isHideDraft extra; together with a user id of 0, it forces single-tab mode.
     */
    private boolean hideDraft;
    private LabelDraftsFragment labelFragment;
    private HistoryFragment printFragment;
    public int historyType;
    private View selectBar;
    private View selectAllLayout;
    public int labelWidth;
    /**
     * When true, the pager holds only the history fragment at index 0 and the title tabs are
     * hidden.
     */
    private boolean singleTab = false;
    private View backView;
    public int labelHeight;
    private View titleTabs;
    private TextView topTitle;

    @Override
    protected int initLayout() {
        return R.layout.activity_label_history;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        backView = findViewById(R.id.iv_back);
        selectButton = (TextView) findViewById(R.id.tv_select);
        selectBar = findViewById(R.id.rl_select_activity_label_history);
        selectAllLayout = findViewById(R.id.ll_select_activity_label_history);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_activity_label_history);
        menuIcon = (ImageView) findViewById(R.id.iv_menu_manager);
        titleTabs = findViewById(R.id.title_tab);
        topTitle = (TextView) findViewById(R.id.tv_top_title);
        initTabs();
    }

    /**
     * 初始化选项卡
     */
    private void initTabs() {
        leftTab = (TextView) findViewById(R.id.tv_title_tab_left);
        // The left tab starts highlighted to match the pager's first page.
        leftTab.setSelected(true);
        rightTab = (TextView) findViewById(R.id.tv_title_tab_right);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        labelFragment = new LabelDraftsFragment();
        printFragment = new HistoryFragment();
        // hideDraft is set in initData, so it affects this check only if initData has already run;
        // a user id of 0 gives the single page either way.
        singleTab = UserManager.getInstance().getLoginResult().userId == 0 || hideDraft;
        if (singleTab) {
            //单页模式
            fragmentList.add(printFragment);
            topTitle.setText(R.string.history);
            topTitle.setVisibility(View.VISIBLE);
            titleTabs.setVisibility(View.INVISIBLE);
        } else {
            //双页模式
            fragmentList.add(labelFragment);
            fragmentList.add(printFragment);
        }
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(createPageChangeListener());
    }

    @NonNull
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the page after a swipe or setCurrentItem;
                // in single-tab mode only page 0 exists and the tabs are hidden.
                switch (position) {
                    case 0:
                        leftTab.setSelected(true);
                        rightTab.setSelected(false);
                        break;
                    case 1:
                        leftTab.setSelected(false);
                        rightTab.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * 选择左侧tab
     */
    private void selectLeftTab() {
        leftTab.setSelected(true);
        rightTab.setSelected(false);
        viewPager.setCurrentItem(0);
    }

    private void selectRightTab() {
        leftTab.setSelected(false);
        rightTab.setSelected(true);
        viewPager.setCurrentItem(1);
    }


    /**
     * 监听删除
     */
    private void onDeleteClicked() {
        // This check must come before the page test: in single-tab mode the history fragment sits
        // at index 0, where the two-page layout has drafts.
        if (UserManager.getInstance().getLoginResult().userId == 0 || hideDraft) {
            printFragment.deleteSelected();
            return;
        }
        // Drafts ask for confirmation first, while history deletes its selection directly.
        if (viewPager.getCurrentItem() == 0) {
            labelFragment.showDeleteConfirmDialog();
        } else if (viewPager.getCurrentItem() == 1) {
            printFragment.deleteSelected();
        }
    }

    /**
     * 监听全选
     */
    private void onSelectClicked() {
        if (UserManager.getInstance().getLoginResult().userId == 0 || hideDraft) {
            printFragment.selectAll();
            return;
        }
        if (viewPager.getCurrentItem() == 0) {
            // toggleSelectAll reports whether every draft is now selected, which sets both the
            // select-all highlight and whether the delete icon looks enabled.
            boolean everySelected = labelFragment.toggleSelectAll();
            if (everySelected) {
                selectAllLayout.setSelected(true);
                setDeleteIconEnabled(true);
            } else {
                selectAllLayout.setSelected(false);
                setDeleteIconEnabled(false);
            }
        } else if (viewPager.getCurrentItem() == 1) {
            printFragment.selectAll();
        }
    }

    /**
     * 进入选择模式
     */
    private void enterSelectMode() {
        // The delete icon starts disabled until something is selected; in two-page mode paging is
        // locked and the title replaces the tabs, so the page cannot change while selecting.
        setDeleteIconEnabled(false);
        menuIcon.setVisibility(View.GONE);
        selectButton.setVisibility(View.VISIBLE);
        selectBar.setVisibility(View.VISIBLE);
        topTitle.setText(R.string.choose);
        if (singleTab) {
            editMode = true;
            printFragment.enterSelectMode();
        } else {
            //双页面模式
            viewPager.setNoScroll(true);
            // Only the fragment on the current page enters select mode; the other page is left as
            // it was.
            if (viewPager.getCurrentItem() == 0) {
                labelFragment.setSelectMode(true);
            } else if (viewPager.getCurrentItem() == 1) {
                editMode = true;
                printFragment.enterSelectMode();
            }
            topTitle.setVisibility(View.VISIBLE);
            titleTabs.setVisibility(View.INVISIBLE);
        }
        backView.setVisibility(View.GONE);
    }

    /**
     * 退出选择模式
     */
    private void exitSelectMode() {
        setDeleteIconEnabled(false);
        selectButton.setVisibility(View.GONE);
        selectBar.setVisibility(View.GONE);
        menuIcon.setVisibility(View.VISIBLE);
        // In single-tab mode the title stays visible and goes back to the history text; in
        // two-page mode it is hidden and the tabs come back.
        if (singleTab) {
            editMode = false;
            printFragment.exitSelectMode();
            topTitle.setText(R.string.history);
        } else {
            if (viewPager.getCurrentItem() == 0) {
                labelFragment.setSelectMode(false);
            } else if (viewPager.getCurrentItem() == 1) {
                editMode = false;
                printFragment.exitSelectMode();
            }
            topTitle.setVisibility(View.GONE);
            titleTabs.setVisibility(View.VISIBLE);
        }
        backView.setVisibility(View.VISIBLE);
        // Paging is unlocked and the select-all highlight is cleared in both modes.
        viewPager.setNoScroll(false);
        setSelectAllState(false);
    }

    /**
     * Public way to leave select mode, with the same effect as tapping the select button.
     */
    public void cancelSelectMode() {
        exitSelectMode();
    }

    /**
     * 设置删除按钮状态
     */
    public void setDeleteIconEnabled(boolean enabled) {
        // Only swaps the icon image; the click listener stays attached either way, so
        // onDeleteClicked still runs while the icon looks disabled.
        if (enabled) {
            deleteIcon.setImageResource(R.drawable.icon_delete_normal);
        } else {
            deleteIcon.setImageResource(R.drawable.icon_delete_disabled);
        }
    }

    /**
     * 设置全选的状态
     */
    public void setSelectAllState(boolean everySelected) {
        // Highlights the select-all control when everySelected is true and clears the highlight
        // otherwise.
        selectAllLayout.setSelected(everySelected);
    }


    @Override
    protected void initData() {
        // Missing extras keep their defaults: false for both flags and 0 for type, width and
        // height.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canvasEmpty = bundle.getBoolean("isCanvasEmpty");
            hideDraft = bundle.getBoolean("isHideDraft");
            historyType = bundle.getInt("historyType");
            labelWidth = bundle.getInt("labelWidth");
            labelHeight = bundle.getInt("labelHeight");
        }
    }


    @Override
    protected void setListener() {
        menuIcon.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        selectButton.setVisibility(View.GONE);
        menuIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishUI() {
        // Leaves through onBackPressed, then applies the bottom-to-top transition.
        onBackPressed();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_title_tab_left:
                // Tab clicks are ignored while the select bar is showing, which matches the locked
                // pager.
                if(selectBar.getVisibility() != View.VISIBLE){
                    selectLeftTab();
                }
                break;
            case R.id.tv_title_tab_right:
                if(selectBar.getVisibility() != View.VISIBLE){
                    selectRightTab();
                }
                break;
            case R.id.ll_select_activity_label_history:
                onSelectClicked();
                break;
            case R.id.iv_delete_activity_label_history:
                onDeleteClicked();
                break;
            case R.id.iv_menu_manager:
                enterSelectMode();
                break;
            // The select button is visible only in select mode, where it acts as cancel.
            case R.id.tv_select:
                exitSelectMode();
                break;
        }
    }

    /**
     * Uses the select bar's visibility as the mode flag, because editMode is set only for the
     * history page.
     */
    public void toggleSelectMode() {
        if (selectBar.getVisibility() == View.VISIBLE) {
            exitSelectMode();
        } else {
            enterSelectMode();
        }
    }
}
