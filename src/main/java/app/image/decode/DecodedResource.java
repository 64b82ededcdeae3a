/*
 * Holds the result of one image decode as exactly one of two Glide resources, a still bitmap or an
 * animated GIF. Both are exposed as public fields as well as through the GifBitmapWrapper
 * superclass.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public final class DecodedResource extends GifBitmapWrapper
{

	public final Resource<Bitmap> bitmapResource;

	public final Resource<GifDrawable> gifResource;

	public DecodedResource(Resource<Bitmap> bitmapResource, Resource<GifDrawable> gifResource)
	{
		super(bitmapResource, gifResource);
		// The superclass is built first, so a bad pair is rejected only after super has run.
		// Together, the two checks make exactly one argument non-null.
		if (bitmapResource != null && gifResource != null)
		{
			throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
		}
		if (bitmapResource == null && gifResource == null)
		{
			throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
		}
		this.bitmapResource = bitmapResource;
		this.gifResource = gifResource;
	}

}
