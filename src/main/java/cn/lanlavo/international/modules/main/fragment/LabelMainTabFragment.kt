/*
 * Main tab that hosts a new LabelHomeFragment and does nothing extra when shown or hidden.
 */
package cn.lanlavo.international.modules.main.fragment

import labelrecord.LabelHomeFragment

class LabelMainTabFragment : AdvertiseTabFragment<LabelHomeFragment>() {

    override fun initFragment(): LabelHomeFragment {
        return LabelHomeFragment()
    }


    override fun tabShow() {

    }

    override fun tabHide() {

    }
}
