/*
 * Links a tab id and a MainTabHost to the community tab, building a new CommunityMainTabFragment
 * each time initFragment is called. Both report strings are empty, and the select, cancel,
 * reselect and after-show hooks do nothing.
 */
package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.fragment.CommunityMainTabFragment
import cn.lanlavo.international.modules.main.widget.MainTabItem
import tabs.MainTabHost

class TabCommunityHelper(tabId: Int, helperCallback: MainTabHost) : AbstractTabHelper<MainTabHost, CommunityMainTabFragment>(tabId, helperCallback){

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
