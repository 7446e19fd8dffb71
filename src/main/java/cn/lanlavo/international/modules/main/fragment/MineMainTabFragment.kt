/*
 * Main tab that hosts a new MineMainFragment and does nothing extra when shown or hidden.
 */
package cn.lanlavo.international.modules.main.fragment

import app.mine.MineMainFragment

class MineMainTabFragment : AdvertiseTabFragment<MineMainFragment>() {

    override fun initFragment(): MineMainFragment {
        return MineMainFragment()
    }


    override fun tabShow() {

    }

    override fun tabHide() {

    }
}
