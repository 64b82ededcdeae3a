/*
 * Wraps a decoded Bitmap in a GlideBitmapDrawable built with the app Resources, then in a
 * GlideBitmapDrawableResource tied to the bitmap pool.
 */
package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class GlideBitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, GlideBitmapDrawable> {
    public final BitmapPool bitmapPool;
    public final Resources resources;

    public GlideBitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }

    @Override
    public final Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        Bitmap state = toTranscode.get();
        // Passing the pool lets the drawable resource return its bitmap to the pool when it is
        // recycled; the input Resource itself is not recycled here.
        return new GlideBitmapDrawableResource(new GlideBitmapDrawable(resources, state), bitmapPool);
    }
}
