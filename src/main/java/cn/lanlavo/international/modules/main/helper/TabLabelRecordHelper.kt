/*
 * Links a tab id and a MainTabHost to a PrintRecordTab built by initFragment. Its records are
 * reloaded each time the fragment is shown; the report strings are empty and the other hooks do
 * nothing.
 */
package cn.lanlavo.international.modules.main.helper

import cn.lanlavo.international.modules.main.widget.MainTabItem
import labelrecord.PrintRecordTab
import tabs.MainTabHost

class TabLabelRecordHelper(tabId: Int, helperCallback: MainTabHost) : AbstractTabHelper<MainTabHost, PrintRecordTab>(tabId, helperCallback) {

    override fun getTabClickReport(): String {
        return ""
    }

    override fun getTabShowReport(): String {
        return ""
    }

    override fun initFragment(): PrintRecordTab {
        return PrintRecordTab()
    }

    override fun onSelect(mainTabView: MainTabItem?) {

    }

    /**
     * Skipped while fragment is still null, so there is no refresh until a fragment exists.
     */
    override fun afterShowFragment() {
        fragment?.refreshRecords()
    }

    override fun onSelectCancel(mainTabView: MainTabItem?) {

    }

    override fun reClick() {

    }

}
