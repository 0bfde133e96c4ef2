package www.esound.feimaoguanjia.util.result;

/**
 * Reads the result code of a CGI reply.
 */
public class ResultParser {

    /** The text of the first {@code <result>…</result>} element, trimmed, or null when absent. */
    public static String parse(String response) {
        if (response == null) {
            return null;
        }
        int start = response.indexOf("<result>");
        int end = response.indexOf("</result>");
        if (start < 0 || end < start) {
            return null;
        }
        return response.substring(start + "<result>".length(), end).trim();
    }
}
