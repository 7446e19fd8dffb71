/*
 * Turns text into Base64 ciphertext through AesUtil and back again, with MBEncryptUtil.getKey
 * resolving the key argument and the qa flag to the key actually used. Both directions need the
 * same key and qa value to match.
 */
package cipher;

import android.util.Base64;

import com.lanlavo.libencrypt.MBEncryptUtil;

import crypto.AesUtil;

/**
 * AES for the gateway's data field: the JSON is encrypted with the session's key and carried as
 * Base64 text, and the reply's data field is read back the same way. The key comes from the
 * login result; without one (signed out) MBEncryptUtil gives the built-in key of the environment
 * that qa names.
 */
public class AesCipher {

    public static String encrypt(String content, String key, boolean qa) throws Exception {
        byte[] bytes = AesUtil.encryptToBytesWithKey(content, MBEncryptUtil.getKey(key, qa));
        // A null result from AesUtil gives an empty string instead of an exception.
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key, boolean qa) throws Exception {
        return AesUtil.decryptBytesWithKey(Base64.decode(content, Base64.DEFAULT), MBEncryptUtil.getKey(key, qa));
    }
}
