/*
 * Main tab that hosts a new CommunityFragment and does nothing extra when shown or hidden.
 */
package cn.lanlavo.international.modules.main.fragment

import app.community.CommunityFragment

class CommunityMainTabFragment : AdvertiseTabFragment<CommunityFragment>() {

    override fun initFragment(): CommunityFragment {
        return CommunityFragment()
    }


    override fun tabShow() {

    }

    override fun tabHide() {

    }
}
