/*
 * Sends a business card template request to the mtext/card/detail path through RequestHelper, with
 * a listener typed to CardTplDetailResponse.
 */
package cn.lanlavo.international.modules.vcard.m

import app.http2.RequestHelper
import app.http2.TrackedRequest
import com.lanlavo.lib.http.module.templatefactory.request.BusinessCardTemplateRequest

object TemplateApiClient {
    fun getBusinessCardTemplateDetail(
        request: BusinessCardTemplateRequest,
        listener: TrackedRequest<CardTplDetailResponse>
    ) {
        RequestHelper.send("mtext/card/detail", request, listener)
    }
}
