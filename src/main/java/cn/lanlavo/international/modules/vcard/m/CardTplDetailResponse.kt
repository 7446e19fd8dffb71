/*
 * Response body for a card template detail request, with template ids, name, dirction, size, html
 * and data.
 */
package cn.lanlavo.international.modules.vcard.m

import cn.lanlavo.international.lib.http.base.BaseResponseModel

data class CardTplDetailResponse(
    var templateId: Int,
    var cardTemplateId: Int,
    var name: String?,
    var dirction: Int,
    var width: Int,
    var height: Int,
    var html: String?,
    var data: String?
) : BaseResponseModel()
