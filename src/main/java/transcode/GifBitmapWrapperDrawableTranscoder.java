/*
 * Turns a decoded resource into a drawable resource. When it holds a bitmap, the
 * GlideBitmapDrawableTranscoder wraps that bitmap; otherwise its gifResource is returned
 * unchanged.
 */
package transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import app.image.decode.DecodedResource;

public final class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<DecodedResource, GlideDrawable> {
    public final GlideBitmapDrawableTranscoder bitmapTranscoder;

    public GifBitmapWrapperDrawableTranscoder(GlideBitmapDrawableTranscoder transcoder) {
        this.bitmapTranscoder = transcoder;
    }

    @Override
    public final String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }

    @Override
    public final Resource<GlideDrawable> transcode(Resource<DecodedResource> resource) {
        DecodedResource rawResource = resource.get();
        Resource<Bitmap> bitmapResource = rawResource.bitmapResource;
        // The casts through raw Resource bypass generics; the bitmap path wins when both are set,
        // and a resource holding neither yields null.
        return bitmapResource != null 
            ? (Resource<GlideDrawable>) (Resource) bitmapTranscoder.transcode(bitmapResource)
            : (Resource<GlideDrawable>) (Resource) rawResource.gifResource;
    }
}
