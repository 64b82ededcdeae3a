/*
 * Small string helpers: joining two strings, and starting a StringBuilder with given text.
 */
package text;

public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    public static String concat(String first, String second) {
        // Java's + turns a null operand into "null" rather than failing.
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
