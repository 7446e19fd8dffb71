/*
 * Switches between main tabs. A click is reported first. It then goes to reClick when the tab is
 * already selected, or shows this tab's fragment otherwise. Showing builds one fragment
 * transaction that hides the fragment of every other tab through that tab's helper, shows or
 * creates this tab's fragment, and commits. After that the tab items are reselected and the host
 * is given the new tab id. Each fragment is tagged with its tab id as a string, so a fragment the
 * manager restored is found again rather than created twice.
 */
package cn.lanlavo.international.modules.main.helper;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.main.fragment.AdvertiseTabFragment;
import cn.lanlavo.international.modules.main.widget.MainTabItem;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import tabs.MainTabHost;

import java.util.List;

public abstract class AbstractTabHelper<T extends MainTabHost, F extends AdvertiseTabFragment> implements TabHelper {
    protected T helperCallback;
    protected F fragment;
    private int tabId;

    public AbstractTabHelper(int tabId, T helperCallback) {
        this.tabId = tabId;
        this.helperCallback = helperCallback;
    }

    public int getTabId() {
        return tabId;
    }

    public boolean isTabId(int tabId) {
        return this.tabId == tabId;
    }

    /**
     * Returns this tab's fragment after a successful show, or null when there is no host callback
     * or it has no fragment manager.
     */
    public AdvertiseTabFragment showTabFragment(MainTabItem tabItem) {
        if (showTabContent(tabItem)) {
            return fragment;
        }
        return null;
    }

    @Override
    public void onTabClick(MainTabItem tabItem) {
        // Reporting comes before the selection check, so re-clicks are reported too; a null or
        // empty report string skips it.
        String tabClickReport = getTabClickReport();
        if (!TextUtils.isEmpty(tabClickReport)) {
            StatisticsReporter.report(tabClickReport);
        }
        if (tabItem.isSelected()) {
            reClick();
        } else {
            showTabContent(tabItem);
        }
    }

    protected abstract void reClick();

    protected abstract String getTabClickReport();

    /**
     * Returns false before any item is selected when the host or its fragment manager is missing,
     * so the tab items and selected id stay unchanged.
     */
    private boolean showTabContent(MainTabItem tabItem) {
        if (helperCallback == null) {
            return false;
        }
        List<MainTabItem> tabViewList = helperCallback.getTabViewList();
        if (!showFragment(tabViewList, tabItem)) {
            return false;
        }
        // Runs only after the transaction is committed; item selection and the host's selected tab
        // id follow it.
        afterShowFragment();
        doSelect(tabViewList, tabItem);
        helperCallback.changeSelectTabId(tabId);
        getTabShowReport();
        return true;
    }

    protected abstract String getTabShowReport();

    private boolean showFragment(List<MainTabItem> tabViewList, MainTabItem tabItem) {
        FragmentManager fm = helperCallback.getTabFragmentManager();
        if (fm == null) {
            return false;
        }
        FragmentTransaction ft = fm.beginTransaction();

        // 隐藏其他
        if (tabViewList != null && !tabViewList.isEmpty()) {
            for (MainTabItem _info : tabViewList) {
                if (_info == null) {
                    continue;
                }
                // The target tab is skipped so its own fragment is not hidden in the same
                // transaction that shows it.
                if (tabItem.isSameTab(_info)) {
                    continue;
                }
                TabHelper tabHelper = _info.getTabHelper();
                if (tabHelper == null) {
                    continue;
                }
                tabHelper.hideCorrespondFragment(ft);
            }
        }

        showCorrespondFragment(fm, ft);
        // Unlike commit, commitAllowingStateLoss does not throw once the activity state has been
        // saved, so a tab switch then still goes through, though it may be lost on restore.
        ft.commitAllowingStateLoss();
        return true;
    }

    protected abstract void afterShowFragment();

    /**
     * Deselects every non-null item that is not the target tab, then selects the target.
     */
    private void doSelect(List<MainTabItem> tabViewList, MainTabItem tabItem) {
        if (tabViewList != null && !tabViewList.isEmpty()) {
            for (MainTabItem item : tabViewList) {
                if (item == null) {
                    continue;
                }
                if (tabItem.isSameTab(item)) {
                    continue;
                }
                item.deselect();
            }
        }
        tabItem.select();
    }

    protected abstract F initFragment();

    public void showCorrespondFragment(FragmentManager manager, FragmentTransaction ft) {
        if (fragment == null) {
            // For tab id 3 the tag looked up, and used when adding, is "3".
            Fragment f = manager.findFragmentByTag(String.valueOf(tabId));
            if (f != null) {
                fragment = (F) f;
            }
            if (fragment == null) {
                fragment = initFragment();
                int cFragmentContainerViewId = helperCallback.getFragmentContainerViewId();
                // A new fragment is added to the transaction only when the host reports a nonzero
                // container id.
                if (cFragmentContainerViewId != 0) {
                    ft.add(cFragmentContainerViewId, fragment, String.valueOf(tabId));
                }
            }
        }
        if (fragment != null) {
            // Clears the application's needsRestart flag each time a tab fragment is shown.
            BaseApplication.getInstance().needsRestart = false;
            ft.show(fragment);
            fragment.tabShow();
            if (!helperCallback.canShowTabAdvise()) {
                    fragment.showAdvertise();
            }
        }
    }

    public void hideCorrespondFragment(FragmentTransaction ft) {
        // A fragment the manager restored under this tab's tag is hidden too, though this tab was
        // not shown since the activity was recreated; a tab that was never shown has none.
        if (fragment == null) {
            fragment = (F) helperCallback.getTabFragmentManager().findFragmentByTag(String.valueOf(tabId));
        }
        if (fragment == null) {
            return;
        }
        ft.hide(fragment);
        fragment.tabHide();
    }

    /**
     * Null until this tab has been shown, or hidden with a fragment found under its tag.
     */
    public F getFragment() {
        return fragment;
    }
}
