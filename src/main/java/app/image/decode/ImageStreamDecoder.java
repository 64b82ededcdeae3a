/*
 * Decodes an image source for Glide into a GifBitmapWrapper resource, choosing GIF or bitmap
 * decoding by reading the stream header. decode borrows a byte buffer from the shared
 * ByteArrayPool, passes it to decodeSource, and gives it back in a finally block. decodeSource
 * wraps the stream in a buffered stream, tries the GIF decoder when the header says GIF, and falls
 * back to the bitmap decoder for other data or when GIF decoding yields nothing. getId joins both
 * decoders' ids once and then returns the cached string.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.util.ByteArrayPool;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image 를 스트림으로부터 디코드
 */
public final class ImageStreamDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper>
{

	public final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;

	public final ResourceDecoder<InputStream, GifDrawable> gifDecoder;

	public final BitmapPool bitmapPool;

	/**
	 * Filled lazily by getId and null until its first call.
	 */
	public String cacheKey;


	/**
	 * Image 스트림 디코더 생성
	 *
	 * @param bitmapDecoder 비트맵 디코더
	 * @param gifDecoder GIF 디코더
	 */
	public ImageStreamDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool)
	{
		this.bitmapDecoder = bitmapDecoder;
		this.gifDecoder = gifDecoder;
		this.bitmapPool = bitmapPool;
	}

	/**
	 * 디코딩 처리 본체
	 */
	public final DecodedResource decodeSource(ImageVideoWrapper imageSource, int width, int height, byte[] bytes) throws IOException
	{
		DecodedResource decodedResource = null;
		final InputStream source = imageSource.getStream();
		if (source != null)
		{
			// The pooled bytes back this buffered stream, so they must stay unreleased until
			// decoding ends; decode releases them only after this method returns.
			final RecyclableBufferedInputStream bufferedStream = new RecyclableBufferedInputStream(source, bytes);
			// The mark only promises a rewind to here as long as no more than 2048 bytes are read
			// before reset.
			bufferedStream.mark(2048);

			// 디코더 선택..
			final ImageHeaderParser.ImageType imageType = new ImageHeaderParser(bufferedStream).getType();
			// Rewinds to the marked start, so the chosen decoder sees the whole image, header
			// included.
			bufferedStream.reset();

			if (imageType == ImageHeaderParser.ImageType.GIF)
			{
				final Resource<GifDrawable> gifResource = gifDecoder.decode(bufferedStream, width, height); // 이미지 스트림으로 부터 디코딩, IN/OUT: Byte stream

				if (gifResource != null)
				{
					final GifDrawable gifDrawable = gifResource.get();
					// 프레임이 여러 개면 GIF 그대로, 하나면 첫 프레임 비트맵으로
					if (gifDrawable.getFrameCount() > 1)
					{
						decodedResource = new DecodedResource(null, gifResource);
					}
					else
					{
						// A single-frame GIF becomes a pooled bitmap resource built from its first
						// frame; the GIF resource itself is not put into the result.
						final BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
						decodedResource = new DecodedResource(bitmapResource, null);
					}
				}
			}

			// Reached for non-GIF data and for a GIF whose decode returned null; the bitmap
			// decoder gets the same rewound buffered stream plus the source's file descriptor.
			if (decodedResource == null)
			{
				final Resource<Bitmap> bitmapResource2 = bitmapDecoder.decode(new ImageVideoWrapper(bufferedStream, imageSource.getFileDescriptor()), width, height);
				if (bitmapResource2 != null)
				{
					decodedResource = new DecodedResource(bitmapResource2, null);
				}
			}
		}
		else
		{
			// With no stream, the original source goes to the bitmap decoder unchanged.
			final Resource<Bitmap> bitmapResource2 = bitmapDecoder.decode(imageSource, width, height);
			if (bitmapResource2 != null)
			{
				decodedResource = new DecodedResource(bitmapResource2, null);
			}
		}
		// Null when no decoder produced a resource.
		return decodedResource;
	}

	/**
	 * 자원 디코더 식별자 취득
	 *
	 * @return 자원 디코더 식별자
	 */
	@Override
	public final String getId()
	{
		if (cacheKey == null)
		{
			// For example, GIF id "G" and bitmap id "B" give "GB". The field is not synchronized,
			// so first calls made at the same moment may each compute the same string.
			cacheKey = gifDecoder.getId() + bitmapDecoder.getId();
		}
		return cacheKey;
	}

	/**
	 * Image 디코딩
	 *
	 * @param imageSource 이미지 원본
	 * @param width 대상 가로 폭
	 * @param height 대상 세로 높이
	 *
	 * @return 해당 자원
	 */
	@Override
	public final Resource<GifBitmapWrapper> decode(final ImageVideoWrapper imageSource, final int width, final int height) throws IOException
	{
		DecodedResource result = null;

		final ByteArrayPool pool = ByteArrayPool.get();
		final byte[] bytes = pool.getBytes();
		try
		{
			result = this.decodeSource(imageSource, width, height, bytes);
		}
		finally
		{
			// Runs in finally, so a thrown IOException or runtime error still returns the buffer
			// to the pool.
			pool.releaseBytes(bytes);
		}
		// A null decode becomes a null resource rather than an empty wrapper.
		return result != null ? new GifBitmapWrapperResource(result) : null;
	}


	public static final class StreamFactory
	{
	}


	public static final class TypeParser
	{
	}

}
