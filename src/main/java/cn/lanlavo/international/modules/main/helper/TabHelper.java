/*
 * Declares what a main tab helper offers: its tab id, showing its fragment, hiding that fragment
 * inside a caller's transaction, and handling clicks and selection changes.
 */
package cn.lanlavo.international.modules.main.helper;

import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.modules.main.fragment.AdvertiseTabFragment;
import cn.lanlavo.international.modules.main.widget.MainTabItem;

public interface TabHelper {
    int getTabId();

    boolean isTabId(int tabId);

    AdvertiseTabFragment showTabFragment(MainTabItem tabItem);

    void hideCorrespondFragment(FragmentTransaction ft);

    void onTabClick(MainTabItem tabItem);

    void onSelect(MainTabItem tabItem);

    void onSelectCancel(MainTabItem tabItem);
}
