package www.esound.feimaoguanjia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding decryption of the client certificate. The key text is taken as ISO-8859-1
 * bytes and fitted to 16 bytes (AES-128: cut, or padded with zeros). Text data is Base64.
 */
public class AesUtils {

    public static byte[] decrypt(String key, byte[] data) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.ISO_8859_1), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String key, String data) throws GeneralSecurityException {
        return decrypt(key, decodeBytes(data));
    }

    public static String decryptToString(String key, byte[] data) throws GeneralSecurityException {
        return new String(decrypt(key, data), StandardCharsets.UTF_8);
    }

    public static byte[] decodeBytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
