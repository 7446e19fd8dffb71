/*
 * Links a tab id and a MainTabHost to the label tab, building a new LabelMainTabFragment each time
 * initFragment is called. Both report strings are empty, and the select, cancel, reselect and
 * after-show hooks do nothing.
 */
package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.fragment.LabelMainTabFragment
import cn.lanlavo.international.modules.main.widget.MainTabItem
import tabs.MainTabHost

class TabLabelHelper(tabId: Int, helperCallback: MainTabHost) : AbstractTabHelper<MainTabHost, LabelMainTabFragment>(tabId, helperCallback){

    override fun getTabClickReport(): String {
        return ""
    }

    override fun getTabShowReport(): String {
        return ""
    }

    override fun initFragment(): LabelMainTabFragment {
        return LabelMainTabFragment()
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
