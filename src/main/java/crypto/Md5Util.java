/*
 * Computes MD5 digests of a file, a byte array or a salted string and renders them as lowercase
 * hex, 32 characters for the 16-byte digest. Failures print a stack trace and return null for
 * files or an empty string for byte arrays.
 */
package crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5Util {

    public static String md5OfFile(String filepath) {
        try (FileInputStream inputStream = new FileInputStream(filepath)) {
            byte[] md5Data = DigestUtils.md5(inputStream);
            StringBuilder md5 = new StringBuilder();
            for (byte b : md5Data) {
                // Masking with 0xFF turns the signed byte into 0..255. So -1 becomes "ff", and
                // 0x0A gives "a", which the next step pads to "0a".
                String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() == 1) {
                    md5.append("0");
                }
                md5.append(hexString);
            }
            return md5.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static String md5OfBytes(byte[] bytes) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    public static String md5WithSalt(String text, String salt) {
        // Hashes the text and salt joined by the literal separator, so "a" with salt "b" hashes
        // "a&slat=b". getBytes uses the platform default charset.
        return md5OfBytes((text + "&slat=" + salt).getBytes());
    }
}
