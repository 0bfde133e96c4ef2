package www.esound.feimaoguanjia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text transforms for stored values. encode/decode is a reversible, deterministic encoding that is
 * safe in file names and SQL literals (URL-safe Base64), so an encoded value can be compared in a
 * WHERE clause and used as a folder name. escape doubles single quotes for SQL literals.
 */
public class Crypto {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Example: it's becomes it''s. */
    public static String escape(String text) {
        return String.valueOf(text).replace("'", "''");
    }
}
