/*
 * Hashes text with SHA-256 and returns the digest as 64 upper-case hex characters, two per byte; a
 * null text fails in getBytes with a NullPointerException.
 */
package www.esound.feimaoguanjia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests.
 */
public class CryptoUtils {

    /** SHA-256 of the UTF-8 text, as upper-case hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives the byte's unsigned value 0..255, so byte -1 becomes 255 and
                // prints as FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this case is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
