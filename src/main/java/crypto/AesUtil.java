package crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AesUtil {

    public static String decryptBase64(String string) throws Exception {
        return decryptBase64WithKey(string, getDefaultKey());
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

    public static String encryptToBase64(String string) throws Exception {
        return encryptToBase64WithKey(string, getDefaultKey());
    }

    private static String encryptToBase64WithKey(String string, String key) throws Exception {
        String base64 = Base64.encodeToString(encryptWithKey(string, key), Base64.DEFAULT);
        return base64.replace("\n", "");
    }

    public static byte[] encryptToBytes(String string) throws Exception {
        return encryptToBytesWithKey(string, getDefaultKey());
    }

    public static byte[] encryptToBytesWithKey(String string, String key) throws Exception {
        return encryptWithKey(string, key);
    }

    private static String decryptWithKey(byte[] bytes, String key) throws Exception {
        if (bytes == null || key == null) return null;
        Cipher cipher = Cipher.getInstance(getTransformation());
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] cipherText = cipher.doFinal(bytes);
        String plainText = new String(cipherText, "UTF-8");
        return plainText.replace("\n", "");
    }

    private static byte[] encryptWithKey(String string, String key) throws Exception {
        if (string == null || key == null) return null;
        Cipher cipher = Cipher.getInstance(getTransformation());
        SecretKeySpec keyGenerator = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keyGenerator);
        byte[] result = cipher.doFinal(string.getBytes("utf-8"));
        return result;
    }

    public static String getDefaultKey() {
        return "YOUR_AES_KEY_16B";
    }

    public static String getTransformation() {
        return "AES/ECB/PKCS5Padding";
    }
}
