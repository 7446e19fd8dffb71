/*
 * Main tab that hosts a new MineMainV2Fragment and does nothing extra when shown or hidden.
 */
package cn.lanlavo.international.modules.main.fragment

import app.mine.MineMainV2Fragment

class LabelMineMainTabFragment : AdvertiseTabFragment<MineMainV2Fragment>() {

    override fun initFragment(): MineMainV2Fragment {
        return MineMainV2Fragment()
    }


    override fun tabShow() {

    }

    override fun tabHide() {

    }
}
