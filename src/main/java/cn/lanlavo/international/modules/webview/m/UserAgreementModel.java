/*
 * Adds a protocol id, through a public field and accessors, to the user and language parameters.
 */
package cn.lanlavo.international.modules.webview.m;

public class UserAgreementModel extends UserLangParamsModel {
    public int protocolId;

    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }
}
