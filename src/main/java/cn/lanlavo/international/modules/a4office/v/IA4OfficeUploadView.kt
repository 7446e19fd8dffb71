/*
 * Declares the view contract for uploading and converting office files, with callbacks for upload
 * success, failure and progress and for conversion success or failure. It also checks whether the
 * activity has finished.
 */
package cn.lanlavo.international.modules.a4office.v

import androidx.annotation.StringRes
import app.view.LoadingView

interface IA4OfficeUploadView : LoadingView {
    fun uploadOfficeSuccess(objKey: String?, completeUrl: String?)

    fun uploadOfficeFailed(error: String?)

    /**
     * 转换成功
     */
    fun transOfficeSuccess(objKey: String?, fullUrl: String?, requestFileName: String?)

    /**
     * 执行转换失败
     */
    fun transOfficeFailed(err: String?)

    /**
     * 上传进度
     */
    fun uploadOnProgress(progress: Float)

    fun isActivityFinish(): Boolean

    /**
     * Unlike the list view's override, this one returns a non-null String.
     */
    override fun getViewString(@StringRes resId: Int, vararg formatArgs: Any?): String

    override fun progressShow()

    override fun progressShow(message: String?)

    override fun progressHide()
}
