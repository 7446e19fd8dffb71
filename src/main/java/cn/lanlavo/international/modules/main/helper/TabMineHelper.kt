/*
 * Links a tab id and a MainTabHost to the mine tab, building a new MineMainTabFragment each time
 * initFragment is called. Both report strings are empty, and the select, cancel, reselect and
 * after-show hooks do nothing.
 */
package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.fragment.MineMainTabFragment
import cn.lanlavo.international.modules.main.widget.MainTabItem
import tabs.MainTabHost

class TabMineHelper(tabId: Int, helperCallback: MainTabHost) : AbstractTabHelper<MainTabHost, MineMainTabFragment>(tabId, helperCallback){

    override fun getTabClickReport(): String {
        return ""
    }

    override fun getTabShowReport(): String {
        return ""
    }

    override fun initFragment(): MineMainTabFragment {
        return MineMainTabFragment()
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
