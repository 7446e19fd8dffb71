/*
 * Shows one or two pages of saved work. When the user id is nonzero and the hideDraft extra is
 * false, a pager holds the draft fragment at position 0 and the history fragment at position 1
 * behind two tabs; otherwise only the history fragment is shown and the tab bar is hidden. A
 * header select mode, tracked by whether the delete icon is visible, offers select-all and delete
 * on the current page and locks paging in the two-page case. Each action reruns the same login and
 * hideDraft test to pick its fragment, and initData must run before findViewById because initTabs
 * reads hideDraft.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.widget.NoScrollViewPager;
import history.HistoryFragment;
import mvp.base.BasePresenter;
import app.ui.pager.FragmentListAdapter;
import app.session.UserManager;

import java.util.ArrayList;

public class TTJHistoryActivity extends MvpActivity implements View.OnClickListener {
    private TextView tabLeft;
    private TextView tabRight;
    private NoScrollViewPager viewPager;
    private TextView selectText;
    private TextView selectAllText;
    private ImageView deleteImage;

    private HistoryFragment draftFragment;
    private HistoryFragment historyFragment;
    /**
     * Set to false by resetSelectMode when page 1 is current; being public, other classes can read
     * or set it.
     */
    public boolean selectMode = false;

    /**
     * Taken from the isCanvasEmpty extra in initData; false when no extras are passed.
     */
    public boolean canvasEmpty;
    /**
     * From the isHideDraft extra; true forces the single history page even for a logged-in user.
     */
    private boolean hideDraft;

    private PaperTypesResult paperTypes;


    /**
     * Reflects the result of a select-all toggle: pink label and pink delete icon when everything
     * is now selected, black label and white icon otherwise.
     */
    private void setSelectAllState(boolean isAllSelect){
        if (isAllSelect){
            selectAllText.setTextColor(getResources().getColor(R.color.pink));
            setDeleteIcon(true);
        }else {
            selectAllText.setTextColor(getResources().getColor(R.color.black));
            setDeleteIcon(false);
        }
    }


    /**
     * Sends the delete confirmation to the fragment on screen. In the single-page layout the
     * history fragment sits at position 0 and always receives it; with both pages, a logged-in
     * user on page 1 confirms deletes in the history list.
     */
    private void onDeleteClicked() {
        if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
            if (viewPager.getCurrentItem() == 0){
                draftFragment.confirmDelete();
            }else if(viewPager.getCurrentItem() == 1){
                historyFragment.confirmDelete();
            }
        }else {
            historyFragment.confirmDelete();
        }
    }

    private void initTabs() {
        tabLeft = (TextView) findViewById(R.id.tv_title_tab_left);
        tabLeft.setSelected(true);
        tabRight = (TextView) findViewById(R.id.tv_title_tab_right);
        viewPager = (NoScrollViewPager)findViewById(R.id.viewpager);

        // Both fragments are created even when only the history one is added, so both fields are
        // set once initTabs has run.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        draftFragment = HistoryFragment.newInstance(1);
        historyFragment = HistoryFragment.newInstance(0);
        // Each action method evaluates this test again and relies on the same answer, so that page
        // positions and fragments still line up.
        if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
            fragmentList.add(draftFragment);
            fragmentList.add(historyFragment);
        }else {
            fragmentList.add(historyFragment);
            // With one page there is nothing to switch between, so the tab bar is removed from the
            // layout.
            findViewById(R.id.title_tab).setVisibility(View.GONE);
        }

        FragmentListAdapter viewPagerAdapter = new FragmentListAdapter(
                getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);

        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);

        // Keeps the tab highlight in step with swipes; tab clicks set the highlight themselves
        // before the page change arrives.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabLeft.setSelected(true);
                        tabRight.setSelected(false);
                        break;
                    case 1:
                        tabLeft.setSelected(false);
                        tabRight.setSelected(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public PaperTypesResult getPaperTypes() {
        return paperTypes;
    }

    /**
     * Highlights the tabs directly rather than waiting for onPageSelected, which may set the same
     * state again.
     */
    private void selectDraftTab(){
        tabLeft.setSelected(true);
        tabRight.setSelected(false);
        viewPager.setCurrentItem(0);
    }

    private void selectHistoryTab(){
        tabLeft.setSelected(false);
        tabRight.setSelected(true);
        viewPager.setCurrentItem(1);
    }

    /**
     * The fragment's toggleSelectAll returns the new all-selected state, which recolors the label
     * and the delete icon.
     */
    private void onSelectAllClicked() {
        if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
            if (viewPager.getCurrentItem() == 0){
                setSelectAllState(draftFragment.toggleSelectAll());
            }else if(viewPager.getCurrentItem() == 1){
                setSelectAllState( historyFragment.toggleSelectAll());
            }
        }else {
            setSelectAllState(historyFragment.toggleSelectAll());
        }
    }


    /**
     * Returns the header to its idle state from outside the toggle; unlike toggleSelectMode, it
     * shows the tab bar whenever hideDraft is false, without checking the login.
     */
    public void resetSelectMode(){
        selectText.setText(getString(R.string.choose));
        selectAllText.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        if (!hideDraft){
            findViewById(R.id.title_tab).setVisibility(View.VISIBLE);
        }
        viewPager.setNoScroll(false);
        setSelectAllColor(false);
        // The list on the current page gets its selection cleared, picked by the same condition
        // used when the pages were built; on page 1 the selectMode flag is also reset.
        if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
            if (viewPager.getCurrentItem() == 0){
                draftFragment.setSelectAll(false);
            }else if(viewPager.getCurrentItem() == 1){
                historyFragment.setSelectAll(false);
                selectMode = false;
            }
        }else {
            historyFragment.setSelectAll(false);
        }
    }

    /**
     * Pink icon for the all-selected state, white otherwise; toggleSelectMode resets it to white
     * on every call.
     */
    public void setDeleteIcon(boolean isSelect){
        if (isSelect){
            deleteImage.setImageResource(R.drawable.icon_delete_pink);
        }else {
            deleteImage.setImageResource(R.drawable.icon_delete_white);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Recolors the select-all label only and leaves the delete icon unchanged, unlike
     * setSelectAllState.
     */
    public void setSelectAllColor(boolean isSelect){
        if (isSelect){
            selectAllText.setTextColor(getResources().getColor(R.color.pink));
        }else {
            selectAllText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The delete icon's visibility is the select-mode flag: when it is visible this call leaves
     * select mode, and when hidden it enters it.
     */
    public void toggleSelectMode(){
        setDeleteIcon(false);
        if (deleteImage.getVisibility() == View.VISIBLE){
            selectText.setText(getString(R.string.choose));
            selectAllText.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
            if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
                findViewById(R.id.title_tab).setVisibility(View.VISIBLE);
                if (viewPager.getCurrentItem() == 0){
                    draftFragment.setSelectAll(false);
                }else if(viewPager.getCurrentItem() == 1){
                    historyFragment.setSelectAll(false);
                }
            }else {
                // Single-page layout: the tab bar stays hidden on leaving select mode, as initTabs
                // left it.
                findViewById(R.id.title_tab).setVisibility(View.GONE);
                historyFragment.setSelectAll(false);
            }
            viewPager.setNoScroll(false);
            setSelectAllColor(false);
        }else{
            selectText.setText(getString(R.string.cancel));
            deleteImage.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().getLoginResult().userId != 0 && !hideDraft){
                findViewById(R.id.title_tab).setVisibility(View.GONE);
                // Paging is locked so the user cannot move to the other list while the header acts
                // on the current one.
                viewPager.setNoScroll(true);
                if (viewPager.getCurrentItem() == 0){
                    draftFragment.setSelectAll(true);
                }else if(viewPager.getCurrentItem() == 1){
                    historyFragment.setSelectAll(true);
                }
            }else {
                // The single-page layout has no tab bar or second page, so only the history
                // fragment is switched and paging is left alone.
                historyFragment.setSelectAll(true);
            }
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ttj_history;
    }

    @Override
    protected void findViewById() {
        // The header views found below are used by setListener and the select-mode methods, so
        // they must be bound before either runs.
        findViewById(R.id.iv_back).setOnClickListener(this);
        initTabs();
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectText = (TextView) findViewById(R.id.tv_select);
        deleteImage = (ImageView) findViewById(R.id.iv_delete);
    }

    @Override
    protected void setListener() {
        selectAllText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        selectText.setOnClickListener(this);
    }

    /**
     * Without extras both flags stay false and paperTypes stays null, so a logged-in user gets the
     * two-page layout.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canvasEmpty  = bundle.getBoolean("isCanvasEmpty");
            hideDraft  = bundle.getBoolean("isHideDraft");
            paperTypes = (PaperTypesResult) bundle.getSerializable(PaperTypesResult.class.getSimpleName());
        }
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void onClick(View v) {
        // The tabs and header controls share this activity as their click listener, so the view id
        // picks the action.
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_select:
                toggleSelectMode();
                break;
            case R.id.tv_select_all:
                onSelectAllClicked();
                break;
            case R.id.iv_delete:
                onDeleteClicked();
                break;
            case R.id.tv_title_tab_left:
                selectDraftTab();
                break;
            case R.id.tv_title_tab_right:
                selectHistoryTab();
                break;
        }
    }
    /**
     * Goes back through onBackPressed, then applies the bottom-in, top-out transition to the
     * closing screen.
     */
    @Override
    public void finishUI() {
        onBackPressed();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }
}
