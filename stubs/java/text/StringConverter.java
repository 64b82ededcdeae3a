// Stand-in for the access-card vendor's SDK (not to be had here): bytes as the hex text the vendor library takes.
package text;

public final class StringConverter {
    private StringConverter() {
    }

    public static String convert(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
