package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import bitmap.GlideBitmapDrawable;
import bitmap.GlideBitmapDrawableResource;
import engine.Resource;
import pool.BitmapPool;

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
        GlideBitmapDrawable.BitmapState state = new GlideBitmapDrawable.BitmapState(toTranscode.get());
        return new GlideBitmapDrawableResource(new GlideBitmapDrawable(resources, state), bitmapPool);
    }
}
