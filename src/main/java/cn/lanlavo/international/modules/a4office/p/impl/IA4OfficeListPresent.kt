/*
 * Declares the presenter contract for checking an office item against the cloud, either by a size
 * limit or by a map of registered files.
 */
package cn.lanlavo.international.modules.a4office.p.impl

import android.content.Context
import cn.lanlavo.international.modules.a4office.m.RegisterFile
import cn.lanlavo.international.modules.office.model.OfficeModel

interface IA4OfficeListPresent {
    fun validCloudFile(context: Context, officeItemModel: OfficeModel, limitSize: Long)
    fun validByCloudMsg(context: Context, officeItemModel: OfficeModel, registerFiles: Map<String, RegisterFile?>)
}
