/*
 * Encrypts and decrypts strings with AES, using the per-user key from the current login result and
 * passing the QA-debug flag through to the cipher. Any exception is printed and returned as an
 * empty string, so callers cannot tell a failure from empty output.
 */
package app.label.crypto;

import app.AppConfig;
import app.session.UserManager;
import cipher.AesCipher;

public class ResponseDecryptor {

    public static String encrypt(String content, long userId) {
        if (content == null) {
            return "";
        }
        try {
            return AesCipher.encrypt(content, UserManager.getInstance().getLoginResult().getAesKey(userId),
                    AppConfig.isQaDebug());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String content, long userId) {
        try {
            return AesCipher.decrypt(content, UserManager.getInstance().getLoginResult().getAesKey(userId),
                    AppConfig.isQaDebug());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
