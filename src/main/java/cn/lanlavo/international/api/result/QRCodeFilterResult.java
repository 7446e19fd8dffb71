/*
 * Result entity for a QR filter lookup with src, qrType and cid strings. Only getters are
 * declared, so this class never sets the values itself.
 */
package cn.lanlavo.international.api.result;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class QRCodeFilterResult extends BaseEntity {

    private String src;
    private String qrType;
    private String cid;

    public String getCid() {
        return cid;
    }

    public String getQrType() {
        return qrType;
    }

    public String getSrc() {

        return src;
    }


}
