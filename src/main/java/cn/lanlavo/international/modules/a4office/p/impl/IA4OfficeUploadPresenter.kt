/*
 * Declares the presenter contract that uploads an office file from a local path and requests a
 * cloud conversion of office content.
 */
package cn.lanlavo.international.modules.a4office.p.impl

import android.content.Context
import cn.lanlavo.international.api.request.CloudOfficeTransRequest

interface IA4OfficeUploadPresenter {
    fun uploadOffice(path: String?, requestFileName: String?)

    fun doTransOffice(cloudOfficeTransRequest: CloudOfficeTransRequest?, context: Context?)
}
