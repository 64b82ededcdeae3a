/*
 * Finds and decodes an Aztec symbol in a binary bitmap with the zxing Aztec detector and decoder,
 * first as the image stands and then mirrored if that fails. When the first attempt fails, its
 * error is kept and is the one thrown if the mirrored attempt fails too. A decoded symbol is
 * reported to any point callback given in the hints and returned as a zxing Result with its text,
 * raw bytes, corner points and optional metadata. Every failure leaves through sneakyThrow
 * unchanged, so checked exceptions reach the caller without being declared.
 */
package barcode.aztec;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.aztec.AztecDetectorResult;

import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {
    /**
     * Nothing is kept between calls, so there is nothing to clear.
     */
    @Override
    public final void reset() {
    }

    /**
     * Passing no hints means no point callback is ever invoked.
     */
    @Override
    public final Result decode(BinaryBitmap image) {
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
        try {
            // One detector, built from the black matrix, serves both the normal and the mirrored
            // attempt.
            com.google.zxing.aztec.detector.Detector detector = new com.google.zxing.aztec.detector.Detector(image.getBlackMatrix());
            DecoderResult decoderResult = null;
            ResultPoint[] points = null;
            // After the first attempt, at most one of these two holds an error, and both are null
            // when it succeeded.
            FormatException formatException;
            NotFoundException notFoundException;
            try {
                // Lets the checked exceptions below be caught.
                if (false) {
                    throw (NotFoundException) null;
                }
                if (false) {
                    throw (FormatException) null;
                }
                AztecDetectorResult detectorResult = detector.detect(false);
                points = detectorResult.getPoints();
                decoderResult = new com.google.zxing.aztec.decoder.Decoder().decode(detectorResult);
                formatException = null;
                notFoundException = null;
            } catch (NotFoundException e) {
                notFoundException = e;
                formatException = null;
            } catch (FormatException e) {
                formatException = e;
                notFoundException = null;
            }

            // The result is still null here only when the first attempt did not finish decoding.
            if (decoderResult == null) {
                // Retry on the mirrored image; on failure the first error wins.
                try {
                    if (false) {
                        throw (NotFoundException) null;
                    }
                    if (false) {
                        throw (FormatException) null;
                    }
                    AztecDetectorResult detectorResult = detector.detect(true);
                    points = detectorResult.getPoints();
                    decoderResult = new com.google.zxing.aztec.decoder.Decoder().decode(detectorResult);
                } catch (NotFoundException | FormatException e) {
                    // The first attempt's error takes priority. For example, if the first attempt
                    // threw NotFoundException and the mirrored one threw FormatException, the
                    // NotFoundException is rethrown.
                    if (notFoundException != null) {
                        throw notFoundException;
                    }
                    if (formatException != null) {
                        throw formatException;
                    }
                    // The mirrored attempt's own error surfaces only when the first attempt
                    // recorded neither kind.
                    throw e;
                }
            }

            // The points reported come from whichever attempt succeeded.
            if (hints != null) {
                ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (callback != null) {
                    for (ResultPoint point : points) {
                        callback.foundPossibleResultPoint(point);
                    }
                }
            }

            String text = decoderResult.getText();
            byte[] rawBytes = decoderResult.getRawBytes();
            System.currentTimeMillis();
            // The last argument is the result timestamp, passed as 0.
            Result result = new Result(text, rawBytes, points, com.google.zxing.BarcodeFormat.AZTEC, 0);

            // Metadata entries are added only for values the decoder actually produced.
            List byteSegments = decoderResult.getByteSegments();
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
