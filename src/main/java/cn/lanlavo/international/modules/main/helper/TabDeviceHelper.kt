/*
 * Links a tab id and a MainTabHost to the device tab, building a new DeviceMainTabFragment each
 * time initFragment is called. Both report strings are empty, and the select, cancel, reselect and
 * after-show hooks do nothing.
 */
package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.fragment.DeviceMainTabFragment
import cn.lanlavo.international.modules.main.widget.MainTabItem
import tabs.MainTabHost

class TabDeviceHelper(tabId: Int, helperCallback: MainTabHost) : AbstractTabHelper<MainTabHost, DeviceMainTabFragment>(tabId, helperCallback){

    override fun getTabClickReport(): String {
        return ""
    }

    override fun getTabShowReport(): String {
        return ""
    }

    override fun initFragment(): DeviceMainTabFragment {
        return DeviceMainTabFragment()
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
