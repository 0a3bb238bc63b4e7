package jalmerex.sdk.internal;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * JSON text made safe inside a single-quoted JS string, so the page reads the same text back.
     * org.json writes "/" as "\/", which the old unescaped literal turned back into "/"; it stays "/".
     */
    public static String escapeForJsLiteral(String json) {
        return json.replace("\\/", "/").replace("\\", "\\\\").replace("'", "\\'");
    }
}
