/*
 * Hands each resource back unchanged, for loads whose decoded type already is the wanted type; one
 * shared stateless INSTANCE serves every type.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @Override
    public final String getId() {
        return "";
    }

    @Override
    public final Resource<Z> transcode(Resource<Z> toTranscode) {
        return toTranscode;
    }
}
