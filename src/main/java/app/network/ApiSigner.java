/*
 * Builds the three values a signed API call needs: a Unix-seconds timestamp, the request JSON, and
 * a SHA-1 hex signature. The request JSON is the payload serialized, encrypted with the user id,
 * and wrapped with the method type. The signature covers the user id, the timestamp, a token
 * derived from the login result's sign token, and that exact request JSON.
 */
package app.network;

import android.text.TextUtils;

import cn.lanlavo.international.network.m.LanlavoRequest;
import cn.lanlavo.international.utils.JsonUtils;

import app.AppConfig;
import app.label.crypto.ResponseDecryptor;
import app.session.UserManager;

import com.lanlavo.libencrypt.MBEncryptUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * API 签名
 */
public class ApiSigner {

    /**
     * 签名
     * @param params 待请求的参数，会自动JSON化
     * @param stype 方法类型
     * @param userId 用户ID
     * @return 返回一个数组，第一个元素为timestamp，第二个元素为请求data，第三个元素为签名
     */
    public static String[] buildSignedParams(Object params, String stype, long userId) {
        String[] rows = new String[3];
        rows[0] = timestamp();
        rows[1] = encryptRequest(params, stype, userId);
        // sign runs last because it hashes rows[0] and rows[1]; the caller then sends these same
        // strings, so the signature matches what goes over the wire.
        rows[2] = sign(rows[0], rows[1], stype, userId);
        return rows;
    }

    /**
     * 加密请求数据
     * @param request 请求数据
     * @param stype 方法
     * @param userId 用户ID
     * @return 加密后的请求 JSON，失败时返回空串
     */
    public static String encryptRequest(Object request, String stype, long userId) {
        try {
            String payload = JsonUtils.toJson2(request);
            // Any failure in serialization or encryption yields "", and that empty string is still
            // signed and sent by buildSignedParams.
            return JsonUtils.toJson2(new LanlavoRequest(stype, ResponseDecryptor.encrypt(payload, userId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHex(byte[] hash) {
        String result = "";
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255 before formatting, e.g. byte -1
            // gives "ff"; one-digit results are padded, so 10 gives "0a" and the output is always
            // two characters per byte.
            String hex = Integer.toHexString(0xFF & hash[i]);
            if (hex.length() == 1) {
                result += "0" + hex;
            } else {
                result += hex;
            }
        }
        return result;
    }

    public static String sign(String timestamp, String requestData, String stype, long userId) {
        // Signed string is userId&timestamp&token&data, e.g. "42&1700000000&<token>&<json>"; the
        // server must build the same order.
        StringBuilder toSign = new StringBuilder();
        toSign.append(userId);
        toSign.append("&").append(timestamp);
        String token = UserManager.getInstance().getLoginResult().getSignToken(userId);
        // The raw sign token is passed through MBEncryptUtil.getToken together with the QA debug
        // flag, and the result is what is hashed.
        toSign.append("&").append(MBEncryptUtil.getToken(token, AppConfig.isQaDebug()));
        toSign.append("&").append(requestData);
        return sha1(toSign.toString());
    }

    public static String sha1(String toSign) {
        byte[] hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so the hashed bytes depend on it.
            messageDigest.update(toSign.getBytes());
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(hash);
    }

    public static String timestamp() {
        // Whole seconds, truncated: 1700000000123 ms becomes "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isValidToken(String token) {
        // Compares against the token derived from a null input; TextUtils.equals also treats two
        // nulls as equal.
        String t = MBEncryptUtil.getToken(null, AppConfig.isQaDebug());
        return TextUtils.equals(t, token);
    }
}
