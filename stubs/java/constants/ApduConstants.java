// Stand-in for the access-card vendor's SDK (not to be had here): the command headers of the card's exchange
// and the answers it gives without the vendor library.
package constants;

public final class ApduConstants {
    /** SELECT by AID, the header every exchange starts with. */
    public static final byte[] HEADER = {0x00, (byte) 0xA4, 0x04, 0x00};
    /** Step 1: SELECT the card application. */
    public static final byte[] FIRST_TEMPLATE = HEADER;
    /** Step 2: read the card holder's id. */
    public static final byte[] SECOND_TEMPLATE = {(byte) 0x80, (byte) 0xB0, 0x00, 0x00};
    /** Step 3: authenticate: the reader's challenge in, the card's cryptogram out. */
    public static final byte[] THIRD_TEMPLATE = {(byte) 0x80, (byte) 0x88, 0x00, 0x00};
    /** Step 4: the reader completes the exchange. */
    public static final byte[] FOURTH_TEMPLATE = {(byte) 0x80, (byte) 0xE0, 0x00, 0x00};
    /** The reader asks for the card's state (answered in any step). */
    public static final byte[] FIFTH_TEMPLATE = {(byte) 0x80, (byte) 0xF2, 0x00, 0x00};
    /** Answer to a step repeated out of turn: the session starts over. */
    public static final byte[] RESET_COMMAND = {0x69, (byte) 0x85};
    public static final byte[] OK = {(byte) 0x90, 0x00};
    public static final byte[] WRONG_ORDER = {0x69, (byte) 0x86};
    public static final byte[] UNKNOWN = {0x6D, 0x00};

    private ApduConstants() {
    }
}
