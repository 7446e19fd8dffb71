/*
 * Declares the view contract that receives cloud file validation results, either success with a
 * state, model, md5, transfer URL and file name, or a failure message, plus loading callbacks.
 */
package cn.lanlavo.international.modules.a4office.v

import androidx.annotation.StringRes
import app.view.LoadingView
import cn.lanlavo.international.modules.office.model.OfficeModel

interface IA4OfficeListView : LoadingView {
    fun validCloudFileSuccess(officeState: Int, officeItemModel: OfficeModel?, md5: String?, transferUrl: String?, requestFileName: String?)

    fun validCloudFileFailed(msg: String?)

    override fun getViewString(@StringRes resId: Int, vararg formatArgs: Any?): String?

    override fun progressShow()

    override fun progressShow(message: String?)

    override fun progressHide()
}
