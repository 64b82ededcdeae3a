/*
 * Holds either a decoded barcode result or, when built from a Context, the state for producing
 * card command bytes, with kind telling which. The Object fields are shared by both uses: the
 * barcode constructor stores Strings, bytes and an Integer in them, while the Context constructor
 * stores a CommandSession in contents and command templates in the others. buildCommand locks that
 * session and feeds it the user id and incoming bytes. It then picks a reset command, a natively
 * built command or the session's next command, and hands the result out through a
 * ByteStreamFetcher. toString formats only the barcode form.
 */
package barcode;

import android.content.Context;

import apdu.ApduTemplate;
import codec.ByteUtils;
import constants.ApduConstants;
import kr.co.s1.mobilecard.s1mobilecard.JniS1Pass;
import session.CommandSession;
import text.StringConverter;

public final class BarcodeReader {

    // 1 when holding a decoded barcode result, 0 when building card commands
    public final int kind;
    public Object format;
    public Object rawBytes;
    public Object orientation;
    public Object ecLevel;
    public Object barcodeImage;
    public final Object contents;


    public BarcodeReader(String contents,
                            String format,
                            byte[] rawBytes,
                            Integer orientation,
                            String ecLevel,
                            String barcodeImage) {

        this.kind            = 1;
        this.contents        = contents;
        this.format          = format;
        this.rawBytes        = rawBytes;
        this.orientation     = orientation;
        this.ecLevel         = ecLevel;
        this.barcodeImage    = barcodeImage;
    }
    //생성자
    public BarcodeReader(Context context) {

        // Sets kind 0 so that toString skips the String casts, which would fail on the command
        // objects stored below.
        this.kind = 0;
        this.format = null;
        this.rawBytes = null;
        this.orientation = null;
        this.ecLevel = null;
        this.barcodeImage = null;
        this.contents = new CommandSession(context);
        this.format = new ApduTemplate(0, ApduConstants.FIRST_TEMPLATE);
        this.rawBytes = new ApduTemplate(ApduConstants.SECOND_TEMPLATE);
        this.orientation = new ApduTemplate(ApduConstants.THIRD_TEMPLATE);
        this.ecLevel = new ApduTemplate(ApduConstants.FOURTH_TEMPLATE);
        this.barcodeImage = new ApduTemplate(ApduConstants.FIFTH_TEMPLATE);
        // HEADER needs at least four bytes here, or arraycopy throws IndexOutOfBoundsException.
        byte[] header = ApduConstants.HEADER;
        byte[] firstByte = new byte[1];
        byte[] secondByte = new byte[1];
        byte[] thirdByte = new byte[1];
        byte[] fourthByte = new byte[1];
        System.arraycopy(header, 0, firstByte, 0, 1);
        System.arraycopy(header, 1, secondByte, 0, 1);
        System.arraycopy(header, 2, thirdByte, 0, 1);
        System.arraycopy(header, 3, fourthByte, 0, 1);
    }


    /**
     * Must only run on an instance from the Context constructor, since contents is cast to
     * CommandSession, and userId must not be null.
     */
    public ByteStreamFetcher buildCommand(String userId, byte[] apdu) {
        byte[] bytes;
        ByteStreamFetcher streamFetcher = new ByteStreamFetcher();
        // Only a 13-character user id produces a command. Any other length returns a fetcher
        // whose data is null.
        if( userId.length() == 13) {

            CommandSession session = (CommandSession) this.contents;
            // Locking the shared session keeps receive, the step checks and the resets together
            // when calls overlap.
            synchronized (session) {
                session.receive(userId, apdu);
                // A step of 4 clears both counters first, so the pair test below cannot match and
                // the call falls through to the mode test.
                if (4 == session.step) {
                    session.pendingStep = -1;
                    session.step = -1;
                }
                int step = session.step;
                // A completed step pair resets the sequence
                if ((1 == step && 2 == session.pendingStep)
                        || (2 == step && 3 == session.pendingStep)
                        || (3 == step && 4 == session.pendingStep)) {
                    session.pendingStep = -1;
                    session.step = -1;
                    bytes = ApduConstants.RESET_COMMAND;
                } else if (session.mode != 0) {
                    // With a nonzero mode the native library builds the command from the session's
                    // input, option and converted payload, and its error code is kept on the
                    // session.
                    String payload = StringConverter.convert(session.buildPayload());
                    JniS1Pass pass = new JniS1Pass();
                    String option = session.apduOption;
                    bytes = pass.makeCommandAPDU(session.apduInput, option, payload);
                    ByteUtils.toHexString(bytes);
                    pass.getError();
                    session.errorCode = pass.getError();
                } else {
                    bytes = session.nextCommand();
                }
            }
          streamFetcher.data = bytes;

            int n = ((CommandSession) this.contents).errorCode;
        } else { // 13byte 아니면, 결과 없어야 한다

           streamFetcher.data = null;
        }
        return streamFetcher;
    }

    @Override
    public String toString(){
        switch (kind) {
            case 1: {
                byte[] bytes = (byte[]) rawBytes;
                // Only the byte count is printed, and null raw bytes show as 0 bytes.
                int n = bytes == null ? 0 : bytes.length;
                StringBuilder s = new StringBuilder();
                s.append("Format: ").append((String) format).append('\n');
                s.append("Contents: ").append((String) contents).append('\n');
                s.append("Raw bytes: (").append((n)).append(" bytes)\n");
                s.append("Orientation: ").append((Integer) orientation).append('\n');
                s.append("EC level: ").append((String) ecLevel).append('\n');
                s.append("Barcode image: ").append((String) barcodeImage).append('\n');
                return s.toString();
            }
            default:
                return super.toString();
        }
    }

}
