/*
 * Request model carrying one mutable templateId, inheriting BaseRequestModel.
 */
package com.lanlavo.lib.http.module.templatefactory.request

import cn.lanlavo.international.lib.http.base.BaseRequestModel

data class BusinessCardTemplateRequest(
    var templateId: Int
) : BaseRequestModel()
