package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.fragment.CommunityMainTabFragment
import cn.lanlavo.international.modules.main.widget.MainTabItem
import tabs.TabContainer

/**
 * Helper for the community tab. Both report strings are empty, and selection, reselection and show
 * hooks do nothing.
 */
class TabCommunityHelper(tabId: Int, helperCallback: TabContainer) : AbstractTabHelper<TabContainer, CommunityMainTabFragment>(tabId, helperCallback){

    override fun getTabClickReport(): String {
        return ""
    }

    override fun getTabShowReport(): String {
        return ""
    }

    override fun initFragment(): CommunityMainTabFragment {
        return CommunityMainTabFragment()
    }

    override fun onSelect(mainTabView: MainTabItem?) {

    }

    override fun afterShowFragment() {

    }

    override fun onSelectCancel(mainTabView: MainTabItem?) {

    }

    override fun reClick() {

    }

}
