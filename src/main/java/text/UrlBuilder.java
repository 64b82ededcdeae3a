package text;

/**
 * Joins two parts into one string. concat, join and format do the same.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String format(String first, int second) {
        return first + second;
    }
}
