// Stand-in for the access-card vendor's SDK (not to be had here): the card side of a reader's exchange, step by
// step: 1 SELECT, 2 read the holder's id, 3 authenticate (answered by the vendor library), 4 complete.
package session;

import android.content.Context;

import apdu.ApduTemplate;
import constants.ApduConstants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CommandSession {
    private static final ApduTemplate[] STEPS = {
            new ApduTemplate(1, ApduConstants.FIRST_TEMPLATE), new ApduTemplate(2, ApduConstants.SECOND_TEMPLATE),
            new ApduTemplate(3, ApduConstants.THIRD_TEMPLATE), new ApduTemplate(4, ApduConstants.FOURTH_TEMPLATE)};
    private static final ApduTemplate STATUS = new ApduTemplate(ApduConstants.FIFTH_TEMPLATE);

    /** The step of the command just received (0: none), and the step the card waits for (-1: a new exchange). */
    public int step = -1;
    public int pendingStep = -1;
    /** 0: the session answers itself; otherwise the vendor library makes the answer from apduInput and the payload. */
    public int mode;
    public int errorCode;
    public String apduOption;
    public byte[] apduInput;
    private String holder = "";
    private byte[] answer = ApduConstants.UNKNOWN;

    public CommandSession(Context context) {
    }

    /** Takes a reader's command for the card holder's id. */
    public void receive(String holderId, byte[] apdu) {
        holder = holderId;
        mode = 0;
        step = 0;
        for (ApduTemplate t : STEPS) {
            if (t.matches(apdu)) step = t.step;
        }
        if (step == 0) {
            answer = STATUS.matches(apdu) ? concat(new byte[]{(byte) Math.max(pendingStep, 0)}, ApduConstants.OK)
                    : ApduConstants.UNKNOWN;
        } else if (step > 1 && step != pendingStep && step != pendingStep - 1) {
            // Out of turn (a step just answered again is a repeat: buildCommand starts the session over).
            answer = ApduConstants.WRONG_ORDER;
            step = 0;
        } else if (step == 2) {
            answer = concat(holder.getBytes(StandardCharsets.US_ASCII), ApduConstants.OK);
        } else if (step == 3) {
            mode = 1;
            apduOption = "AUTH";
            apduInput = data(apdu);
        } else {
            answer = ApduConstants.OK;
        }
    }

    /** What the vendor library signs with the reader's challenge: the holder's id. */
    public byte[] buildPayload() {
        pendingStep = step + 1;
        return holder.getBytes(StandardCharsets.US_ASCII);
    }

    /** The session's own answer to the command just received. */
    public byte[] nextCommand() {
        if (step > 0) pendingStep = step + 1;
        return answer;
    }

    /** The command's data field: after CLA INS P1 P2 Lc. */
    private static byte[] data(byte[] apdu) {
        if (apdu.length <= 5) return new byte[0];
        int length = Math.min(apdu[4] & 0xff, apdu.length - 5);
        return Arrays.copyOfRange(apdu, 5, 5 + length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
