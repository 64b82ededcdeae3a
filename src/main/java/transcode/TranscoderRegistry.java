/*
 * Holds a raw map of transcoders and one static shared MultiClassKey.
 */
package transcode;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;

public final class TranscoderRegistry {
    public static final MultiClassKey defaultKeyFactory = new MultiClassKey();
    public final HashMap transcoders = new HashMap();
}
