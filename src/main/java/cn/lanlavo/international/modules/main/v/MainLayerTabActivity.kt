/*
 * Base activity hosting the six bottom tabs and choosing which are shown for the current printer.
 * setListener fills tabViewList in a fixed order, gives each tab a helper carrying its TabId, and
 * then runs refreshDeviceFunction, which runs again on every DeviceChangeEvent. That method reads
 * the device type, shows one group of tabs and hides the rest, then refreshTab re-selects
 * currentTabId or falls back to the first visible tab in btnLayout. Connection changes are
 * rebroadcast as RefreshDeviceStateEvent for fragments to redraw their device status.
 */
package cn.lanlavo.international.modules.main.v

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.printer4.PrinterServiceProxy
import event.DeviceChangeEvent
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.base.BaseActivity
import cn.lanlavo.international.modules.main.event.RefreshDeviceStateEvent
import cn.lanlavo.international.modules.main.helper.TabCommunityHelper
import cn.lanlavo.international.modules.main.helper.TabDeviceHelper
import cn.lanlavo.international.modules.main.helper.TabLabelHelper
import cn.lanlavo.international.modules.main.helper.TabLabelMineHelper
import cn.lanlavo.international.modules.main.helper.TabLabelRecordHelper
import cn.lanlavo.international.modules.main.helper.TabMineHelper
import cn.lanlavo.international.modules.main.m.TabId
import cn.lanlavo.international.modules.main.widget.MainTabItem
import cn.lanlavo.international.modules.main.widget.MainTabNormalView
import cn.lanlavo.international.utils.LogUtils
import device.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tabs.MainTabHost

abstract class MainLayerTabActivity : BaseActivity(), MainTabHost {

    /**
     * This holds the tabs that have helpers.
     */
    private val tabViewList: MutableList<MainTabItem> = ArrayList()

    override fun getFragmentContainerViewId(): Int {
        return R.id.content_frame
    }

    /**
     * Set through changeSelectTabId; starts at 0, which is not among the TabId values 1 to 6.
     */
    private var currentTabId = 0
    private lateinit var btnLayout: LinearLayout
    private lateinit var homeTab: MainTabNormalView
    private lateinit var squareTab: MainTabNormalView
    private lateinit var profileTab: MainTabNormalView

    private lateinit var labelTab: MainTabNormalView
    private lateinit var labelRecordTab: MainTabNormalView
    private lateinit var labelMineTab: MainTabNormalView

    override fun initLayout(): Int = R.layout.activity_main

    override fun findViewById() {
        btnLayout = findViewById(R.id.mainTabView)!!
        homeTab = findViewById(R.id.mtnv_home)!!
        squareTab = findViewById(R.id.mtnv_square)!!
        labelRecordTab = findViewById(R.id.mtnv_label_print_record)!!
        profileTab = findViewById(R.id.mtnv_profile)!!
        labelTab = findViewById(R.id.mtnv_label)!!
        labelMineTab = findViewById(R.id.mtnv_label_profile)!!
    }

    private fun initTabBottom() {
        // Cleared first so a repeated setListener does not add each tab twice.
        tabViewList.clear()
        tabViewList.add(homeTab)
        tabViewList.add(squareTab)
        tabViewList.add(labelTab)
        tabViewList.add(labelRecordTab)
        tabViewList.add(profileTab)
        tabViewList.add(labelMineTab)
    }

    override fun canShowTabAdvise(): Boolean = false

    override fun getTabFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    override fun getTabViewList(): MutableList<MainTabItem> {
        return tabViewList
    }

    override fun changeSelectTabId(tabId: Int) {
        currentTabId = tabId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDeviceEvent(event: DeviceChangeEvent) {
        refreshDeviceFunction()
    }

    override fun onDeviceConnectChange() {
        super.onDeviceConnectChange()
        //通知刷新蓝牙连接状态的
        EventBus.getDefault().post(RefreshDeviceStateEvent())
    }

    override fun setListener() {
        initTabBottom()
        // Helpers are attached after initTabBottom, so tabViewList already holds every tab when
        // refreshDeviceFunction reads the helpers.
        homeTab.setTabHelper(TabDeviceHelper(TabId.DEVICE.id, this))
        squareTab.setTabHelper(TabCommunityHelper(TabId.SQUARE.id, this))
        profileTab.setTabHelper(TabMineHelper(TabId.PROFILE.id, this))
        labelRecordTab.setTabHelper(TabLabelRecordHelper(TabId.LABEL_RECORD.id, this))
        labelTab.setTabHelper(TabLabelHelper(TabId.LABEL.id, this))
        labelMineTab.setTabHelper(TabLabelMineHelper(TabId.LABEL_MINE.id, this))
        refreshDeviceFunction()
    }

    private fun refreshDeviceFunction() {
        // Same lookup as MainBaseFragment.refreshTopDevice: device history first, Bluetooth
        // history as fallback.
        var valCurDevice = DeviceManager.getInstance().devHistory
        if (valCurDevice == null) {
            valCurDevice = PrinterServiceProxy.getInstance().bluetoothHistory
        }
        val devType = valCurDevice.devType
        // T1 or LP15 shows only labelTab, labelRecordTab and labelMineTab, hiding home, square and
        // profile.
        if (TextUtils.equals("T1", devType)
                || TextUtils.equals("LP15", devType)) {
            LogUtils.log("切换到标签机")
            refreshTabView(labelTab, labelRecordTab, labelMineTab)
        } else if (devType!!.matches("F\\dS".toRegex()) && valCurDevice.devPaperWidth == 210) {
            refreshTabView(homeTab, profileTab)
        } else {
            refreshTabView(homeTab, squareTab, profileTab)
        }
        refreshTab()
    }

    /**
     *  刷新Tab
     */
    private fun refreshTab() {
        // Matching goes through each tab's helper and isTabId, in tabViewList order, not through
        // view ids.
        var selectItem: MainTabItem? = null

        for (info in tabViewList) {
            val tabHelper = info.tabHelper
            if (tabHelper != null && tabHelper.isTabId(currentTabId)) {
                selectItem = info
                break
            }
        }

        //当前tab不可见时，选中第一个可见的tab
        if (selectItem == null || selectItem.visibility != View.VISIBLE) {
            // The fallback follows child order in btnLayout rather than tabViewList order, and
            // skips children that are not MainTabItem.
            for (index in 0 until btnLayout.childCount) {
                val view = btnLayout.getChildAt(index)
                if (view.visibility == View.VISIBLE && view is MainTabItem) {
                    selectItem = view
                    currentTabId = view.id
                    break
                }
            }
        }

        // Null only when no tab matched and no MainTabItem child is visible; nothing is shown
        // then.
        if (selectItem == null) {
            return
        }

        // Showing the tab's fragment also selects the tab (AbstractTabHelper.doSelect).
        selectItem.getTabFragment()
    }

    /**
     *  刷新当前tab view
     * @param showViewTabArray
     */
    private fun refreshTabView(vararg showViewTabArray: MainTabItem) {
        // contains compares by equals, so the same view instances stored in tabViewList must be
        // passed in.
        val showViewTabList = showViewTabArray.toList()
        for (item in tabViewList) {
            // Any tab in tabViewList that is not passed in is hidden.
            item.setVisibility(showViewTabList.contains(item))
        }
    }


}
