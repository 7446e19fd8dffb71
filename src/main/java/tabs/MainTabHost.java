/*
 * Contract that lets tabs place fragments in the host's container and switch the selected tab. It
 * also lists the tab views and tells whether tab advice may be shown.
 */
package tabs;

import androidx.fragment.app.FragmentManager;

import cn.lanlavo.international.modules.main.widget.MainTabItem;

import java.util.List;

public interface MainTabHost {
    int getFragmentContainerViewId();

    FragmentManager getTabFragmentManager();

    boolean canShowTabAdvise();

    void changeSelectTabId(int selectTabId);

    List<MainTabItem> getTabViewList();
}
