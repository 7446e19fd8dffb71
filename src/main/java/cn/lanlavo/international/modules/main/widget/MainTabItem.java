/*
 * Sets out what one main-menu tab provides: selection state, an identity check against another
 * tab, visibility control, and access to its fragment and helper.
 */
package cn.lanlavo.international.modules.main.widget;

import cn.lanlavo.international.modules.main.fragment.AdvertiseTabFragment;
import cn.lanlavo.international.modules.main.helper.TabHelper;

public interface MainTabItem {

    void select();
    void deselect();
    boolean isSameTab(MainTabItem item);

    boolean isSelected();

    int getVisibility();
    int getId();
    AdvertiseTabFragment getTabFragment();
    TabHelper getTabHelper();

    void setVisibility(boolean value);
}
