package cipher;

import android.util.Base64;

import crypto.AesUtil;

/**
 * AES for the gateway's data field: the JSON is encrypted with the session's key and carried as
 * Base64 text, and the reply's data field is read back the same way. The qa flag names the
 * environment the key belongs to; the key itself comes from the login result, so both
 * environments use the cipher alike.
 */
public class AesCipher {

    public static String encrypt(String content, String key, boolean qa) throws Exception {
        byte[] bytes = AesUtil.encryptToBytesWithKey(content, key);
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key, boolean qa) throws Exception {
        return AesUtil.decryptBytesWithKey(Base64.decode(content, Base64.DEFAULT), key);
    }
}
