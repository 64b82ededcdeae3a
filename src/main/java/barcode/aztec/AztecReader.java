package barcode.aztec;

import B0.f_2;

import N2.c_2;
import N2.d_2;
import N2.h_2;
import N2.j_2;
import N2.l_2;
import N2.m_2;
import N2.n_2;
import N2.o_2;

import O2.a_2;

import U2.e_2;

import java.util.List;
import java.util.Map;

public final class AztecReader implements j_2 {
    @Override
    public final void reset() {
    }

    @Override
    public final l_2 a(f_2 image, Map<c_2, ?> hints) {
        try {
            Q2.a_2 detector = new Q2.a_2(image.l());
            e_2 decoderResult = null;
            n_2[] points = null;
            d_2 formatException;
            h_2 notFoundException;
            try {
                // Lets the checked exceptions below be caught.
                if (false) {
                    throw (h_2) null;
                }
                if (false) {
                    throw (d_2) null;
                }
                a_2 detectorResult = detector.a(false);
                points = detectorResult.b;
                decoderResult = new P2.a_2().a(detectorResult);
                formatException = null;
                notFoundException = null;
            } catch (h_2 e) {
                notFoundException = e;
                formatException = null;
            } catch (d_2 e) {
                formatException = e;
                notFoundException = null;
            }

            if (decoderResult == null) {
                // Retry on the mirrored image; on failure the first error wins.
                try {
                    if (false) {
                        throw (h_2) null;
                    }
                    if (false) {
                        throw (d_2) null;
                    }
                    a_2 detectorResult = detector.a(true);
                    points = detectorResult.b;
                    decoderResult = new P2.a_2().a(detectorResult);
                } catch (h_2 | d_2 e) {
                    if (notFoundException != null) {
                        throw notFoundException;
                    }
                    if (formatException != null) {
                        throw formatException;
                    }
                    throw e;
                }
            }

            if (hints != null) {
                o_2 callback = (o_2) hints.get(c_2.NEED_RESULT_POINT_CALLBACK);
                if (callback != null) {
                    for (n_2 point : points) {
                        callback.a(point);
                    }
                }
            }

            String text = (String) decoderResult.d;
            byte[] rawBytes = (byte[]) decoderResult.c;
            System.currentTimeMillis();
            l_2 result = new l_2(text, rawBytes, points, N2.a_2.AZTEC, 0);

            List byteSegments = (List) decoderResult.f;
            if (byteSegments != null) {
                result.a(m_2.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = (String) decoderResult.e;
            if (ecLevel != null) {
                result.a(m_2.ERROR_CORRECTION_LEVEL, ecLevel);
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
