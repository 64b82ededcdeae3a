/*
 * Static helpers that turn bytes into uppercase hex text and widen a byte to int.
 */
package codec;

import java.nio.ByteBuffer;

public final class ByteUtils {
    public static synchronized String toHexString(byte[] data) {
        String result = "";
        if (data == null) return result;
        try {
            for (int i = 0; i < data.length; i++) {
                ByteBuffer.allocate(1);
                // Each byte becomes two digits, with negative values printed unsigned, so {0x0A,
                // -1} gives 0AFF.
                result += String.format("%02X", ByteBuffer.wrap(data, i, 1).get());
            }
        } catch (Exception e) {

        }
        return result;
    }
    public static int toInt(byte value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        buffer.flip();//need flip
        // The byte is sign-extended, so (byte)0xFF returns -1.
        return buffer.getInt();
    }
}
