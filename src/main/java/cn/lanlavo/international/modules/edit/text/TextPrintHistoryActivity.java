/*
 * Lists the user's text print history in pages, with a draft list page ahead of the cloud history
 * page only when login was detected. findViewById asks LoginManager2 for the login state without
 * showing a login dialog, and builds the pages from loggedIn. setListener then simulates a tab
 * tap, so currentFragment is set before the select toggle can be used. Both pages share one
 * SelectionListener that drops back to normal mode, and showNormalMode and enterSelectMode switch
 * the header between tabs and a plain title while calling redo or undo on the current page.
 */
package cn.lanlavo.international.modules.edit.text;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.NoScrollViewPager;

import app.login2.LoginListenerAdapter;
import app.textedit.presenter.TextListPresenter;
import app.textformat.DraftListFragment;
import app.textformat.HistoryListFragment;
import app.textformat.ToolbarCallback;
import app.ui.pager.FragmentListAdapter;

import login.manager.LoginManager2;

import java.util.ArrayList;
import java.util.List;

public class TextPrintHistoryActivity extends MvpActivity<TextListPresenter> implements View.OnClickListener {


    /**
     * Page the toolbar acts on; tab taps and page changes set it, and the select toggle needs it
     * to be non-null.
     */
    private ToolbarCallback currentFragment;
    private ImageView backButton;
    private TextView manageButton;
    private ImageView selectButton;
    private TextView leftTab;
    private TextView rightTab;
    private TextView titleView;
    private LinearLayout tabLayout;
    private NoScrollViewPager viewPager;
    private DraftListFragment localHistoryFragment;
    private HistoryListFragment cloudHistoryFragment;

    /**
     * Set by the login callback; it decides the page list, so position 0 is the draft list when
     * true and the cloud history when false.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_text_print_history;
    }

    @Override
    protected void findViewById() {
        // loggedIn is read just below, so the page list reflects the value set by the time
        // checkLogin returns; later callbacks still change tab handling but not the pages.
        LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
            @Override
            public void onLogin() {
                loggedIn = true;
            }

            @Override
            public void onLogout() {
                loggedIn = false;
            }

            @Override
            public boolean needShowLoginDialogIfLogout() {

                return false;
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.nav_back);
        manageButton = (TextView) findViewById(R.id.tv_select);
        manageButton.setText(R.string.manage);
        selectButton = (ImageView) findViewById(R.id.iv_select);
        leftTab = (TextView) findViewById(R.id.tv_title_tab_left);
        rightTab = (TextView) findViewById(R.id.tv_title_tab_right);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_activity_text_print_history);

        ArrayList<Fragment> fragments = new ArrayList<>();

        // The count is ignored: any selection change in either page returns the toolbar to normal
        // mode.
        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                showNormalMode();
            }
        };

        // the local tab is only shown to logged-in users
        localHistoryFragment = new DraftListFragment();
        localHistoryFragment.setResultListener(listener);
        if (loggedIn)
            fragments.add(localHistoryFragment);
        else {
            // With a single page there are no tabs, so a fixed history title takes their place.
            tabLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.print_history);
        }

        cloudHistoryFragment = new HistoryListFragment();
        cloudHistoryFragment.setResultListener(listener);
        fragments.add(cloudHistoryFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.rl_select).setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps pager positions to pages: when logged in, 0 is drafts and 1 is cloud; when
                // logged out, the only position, 0, is cloud, so the right tab is the one marked.
                if (loggedIn) {
                    if (position == 0) {
                        leftTab.setSelected(true);
                        rightTab.setSelected(false);
                        currentFragment = localHistoryFragment;
                    } else if (position == 1) {
                        leftTab.setSelected(false);
                        rightTab.setSelected(true);
                        currentFragment = cloudHistoryFragment;
                    }
                } else {
                    if (position == 0) {
                        leftTab.setSelected(false);
                        rightTab.setSelected(true);
                        currentFragment = cloudHistoryFragment;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Taps the tab for the first page, so the tab highlight and currentFragment are set before
        // the user can press the select toggle.
        if (loggedIn)
            leftTab.performClick();
        else
            rightTab.performClick();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected TextListPresenter createPresenter() {
        return null;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_tab_left:
                // Tabs switch only when no page is current yet or the current page's isEnabled is
                // false; the first case is the simulated tap from setListener.
                if (currentFragment == null || !currentFragment.isEnabled()) {
                    leftTab.setSelected(true);
                    rightTab.setSelected(false);
                    viewPager.setCurrentItem(0);
                    currentFragment = localHistoryFragment;
                }
                break;
            case R.id.tv_title_tab_right:
                if (currentFragment == null || !currentFragment.isEnabled()) {
                    leftTab.setSelected(false);
                    rightTab.setSelected(true);
                    if (loggedIn) {
                        // the page change listener updates the current fragment
                        viewPager.setCurrentItem(1);
                    } else {
                        // When logged out, the cloud page sits at position 0, so currentFragment
                        // is set directly here.
                        viewPager.setCurrentItem(0);
                        currentFragment = cloudHistoryFragment;
                    }
                }
                break;
            case R.id.rl_select:
                // Toggles on the page's isEnabled: true goes back to normal mode, false enters
                // select mode.
                if (currentFragment.isEnabled())
                    showNormalMode();
                else
                    enterSelectMode();
                break;
        }
    }


    /**
     * Shows the select icon, hides the manage text and calls onRedo on the current page; the
     * header returns to tabs when logged in, or to the history title otherwise.
     */
    private void showNormalMode() {
        manageButton.setVisibility(View.GONE);
        manageButton.setText(R.string.manage);
        selectButton.setVisibility(View.VISIBLE);
        currentFragment.onRedo();
        if (loggedIn) {
            titleView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            titleView.setText(R.string.print_history);
        }
    }

    /**
     * Shows the manage text as cancel, hides the select icon, calls onUndo and swaps the tabs for
     * the title; only when logged out is the title text changed to select.
     */
    private void enterSelectMode() {
        manageButton.setVisibility(View.VISIBLE);
        manageButton.setText(R.string.cancel);
        selectButton.setVisibility(View.GONE);
        currentFragment.onUndo();
        titleView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        if (loggedIn)
            return;
        titleView.setText(R.string.select);
    }


    /**
     * Shared by both pages to report a new selection count.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }


}
