/*
 * Builds the binary frames sent over the TCP link to log this device in or out. Each frame is a
 * Protocol.Ask header followed by an AES-encrypted JSON ValidateBody. The header has its header
 * field set to 16, the static encryption type and a big-endian body length. The body carries the
 * user id, the stored device UUID and a status code. The two methods differ only in that status
 * code and in a log line.
 */
package cn.lanlavo.international.tcp;

import cn.lanlavo.international.tcp.protocol.Protocol;
import cn.lanlavo.international.tcp.protocol.StatusCode;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.session.UserManager;

import crypto.AesUtil;

import java.io.Serializable;

public class MessageModel implements Serializable {

    private static final long serialVersionUID = -4968963629541381816L;

    public static byte[] pkgDisconnect() {
        ValidateBody body;
        Protocol.Ask validAsk = Protocol.getInstance().new Ask();
        validAsk.header = 16;

        body = new ValidateBody();
        // Needs a logged-in session, because getLoginResult() is read without a null check.
        body.setUserId(Long.toString(UserManager.getInstance().getLoginResult().userId));
        body.setUUID(PreferenceUtils.getUserIdentityUuid());
        body.setStatus(StatusCode.SEND_CODE_LOGOUT);
        byte[] encryptBody;
        String bodyStr = JsonUtils.toJson2(body);
        try {
            encryptBody = AesUtil.encryptToBytes(bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
            encryptBody = null;
        }
        validAsk.encryptType = Protocol.EncryptType.encryptStatic;
        // The ciphertext length is written as big-endian bytes, for example 48 becomes 00 00 00
        // 30, and it is set before pkgData() is called below.
        validAsk.bodyLen = AppUtils.intToBigEndianBytes(encryptBody.length);
        // The header bytes come first and the encrypted body follows.
        return AppUtils.concatBytes(validAsk.pkgData(), encryptBody);
    }

    /**
     * 拼接校验头。
     */
    public static byte[] pkgValidHeader() {
        ValidateBody body;
        Protocol.Ask validAsk = Protocol.getInstance().new Ask();
        validAsk.header = 16;

        body = new ValidateBody();
        body.setUserId(Long.toString(UserManager.getInstance().getLoginResult().userId));
        body.setUUID(PreferenceUtils.getUserIdentityUuid());
        LogUtils.logMessage("uuid: " + PreferenceUtils.getUserIdentityUuid());
        // SEND_CODE_LOGIN is the only field value that differs from the frame built by
        // pkgDisconnect.
        body.setStatus(StatusCode.SEND_CODE_LOGIN);
        byte[] encryptBody;
        String bodyStr = JsonUtils.toJson2(body);
        try {
            encryptBody = AesUtil.encryptToBytes(bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
            encryptBody = null;
        }
        validAsk.encryptType = Protocol.EncryptType.encryptStatic;
        // As in pkgDisconnect, the length comes from the encrypted bytes, not the JSON text,
        // because the ciphertext is what is sent.
        validAsk.bodyLen = AppUtils.intToBigEndianBytes(encryptBody.length);
        return AppUtils.concatBytes(validAsk.pkgData(), encryptBody);
    }
}
