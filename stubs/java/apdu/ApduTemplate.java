// Stand-in for the access-card vendor's SDK (not to be had here): a command header and the step it starts.
package apdu;

public final class ApduTemplate {
    public final int step;
    public final byte[] header;

    public ApduTemplate(int step, byte[] header) {
        this.step = step;
        this.header = header;
    }

    public ApduTemplate(byte[] header) {
        this(-1, header);
    }

    /** Whether a command APDU carries this header (CLA, INS, P1, P2). */
    public boolean matches(byte[] apdu) {
        if (apdu == null || apdu.length < header.length) return false;
        for (int i = 0; i < header.length; i++) {
            if (apdu[i] != header[i]) return false;
        }
        return true;
    }
}
