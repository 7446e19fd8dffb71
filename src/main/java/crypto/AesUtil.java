/*
 * Encrypts and decrypts strings with AES under one fixed transformation, using a fixed default key
 * unless a key is passed. Results come out as raw bytes or as Base64 text. Every public method
 * ends in encryptWithKey or decryptWithKey, which build a fresh Cipher on each call from the UTF-8
 * bytes of the key string.
 */
package crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AesUtil {

    public static String decryptBase64(String base64) throws Exception {
        return decryptBase64WithKey(base64, getDefaultKey());
    }

    private static String decryptBase64WithKey(String base64, String key) throws Exception {
        return decryptWithKey(Base64.decode(base64, 0), key);
    }

    public static String decryptBytes(byte[] bytes) throws Exception {
        return decryptBytesWithKey(bytes, getDefaultKey());
    }

    public static String decryptBytesWithKey(byte[] bytes, String key) throws Exception {
        return decryptWithKey(bytes, key);
    }

    public static String encryptToBase64(String text) throws Exception {
        return encryptToBase64WithKey(text, getDefaultKey());
    }

    private static String encryptToBase64WithKey(String text, String key) throws Exception {
        // Base64.DEFAULT breaks lines every 76 characters; removing the breaks yields a
        // single-line string.
        String base64 = Base64.encodeToString(encryptWithKey(text, key), Base64.DEFAULT);
        return base64.replace("\n", "");
    }

    public static byte[] encryptToBytes(String text) throws Exception {
        return encryptToBytesWithKey(text, getDefaultKey());
    }

    public static byte[] encryptToBytesWithKey(String text, String key) throws Exception {
        return encryptWithKey(text, key);
    }

    private static String decryptWithKey(byte[] bytes, String key) throws Exception {
        // A null input or key yields null instead of an exception.
        if (bytes == null || key == null) return null;
        Cipher cipher = Cipher.getInstance(getTransformation());
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] plainBytes = cipher.doFinal(bytes);
        String plainText = new String(plainBytes, "UTF-8");
        // Every newline is removed, including any that were in the original text, so multi-line
        // text does not survive a round trip unchanged.
        return plainText.replace("\n", "");
    }

    private static byte[] encryptWithKey(String text, String key) throws Exception {
        if (text == null || key == null) return null;
        Cipher cipher = Cipher.getInstance(getTransformation());
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(text.getBytes("utf-8"));
    }

    /**
     * The UTF-8 bytes of this string are used directly as the AES key, so its byte length must be
     * 16, 24 or 32 or cipher init throws.
     */
    public static String getDefaultKey() {
        return "YOUR_AES_KEY_16B";
    }

    public static String getTransformation() {
        // ECB needs no IV, which is why init takes only the key. PKCS5 padding rounds the
        // ciphertext up to the next multiple of 16 bytes, so 20 plaintext bytes encrypt to 32.
        return "AES/ECB/PKCS5Padding";
    }
}
