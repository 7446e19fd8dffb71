/*
 * Request entity holding QR content. It has only a setter, so this class never reads the value
 * back.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class QRCodeFilterRequest extends BaseRequestEntity{
    private String qrContent;

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }
}
