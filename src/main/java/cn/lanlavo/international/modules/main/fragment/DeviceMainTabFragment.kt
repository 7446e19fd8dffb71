/*
 * Main tab that hosts a new HomeDeviceFragment and does nothing extra when shown or hidden.
 */
package cn.lanlavo.international.modules.main.fragment

import home.ui.HomeDeviceFragment

class DeviceMainTabFragment : AdvertiseTabFragment<HomeDeviceFragment>() {

    override fun initFragment(): HomeDeviceFragment {
        return HomeDeviceFragment()
    }


    override fun tabShow() {

    }

    override fun tabHide() {

    }
}
