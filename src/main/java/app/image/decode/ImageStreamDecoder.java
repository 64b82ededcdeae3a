package app.image.decode;

import android.graphics.Bitmap;

import app.buffer.ByteArrayPool;
import app.codec.ResourceDecoder;
import app.gif.GifDrawable;
import app.image.resource.BitmapResource;
import app.image.resource.ImageHeaderParser;
import app.image.resource.RecyclableBufferedInputStream;
import app.io.ImageSource;
import app.pool.ArrayPool;
import app.resource.Resource;
import app.wrapper.DecodedWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image 를 스트림으로부터 디코드
 */
public final class ImageStreamDecoder implements ResourceDecoder<ImageSource, DecodedResource>
{

	public final ResourceDecoder<ImageSource, Bitmap> bitmapDecoder;

	public final ResourceDecoder<InputStream, GifDrawable> gifDecoder;

	public final ArrayPool arrayPool;

	public String cacheKey;


	/**
	 * Image 스트림 디코더 생성
	 *
	 * @param bitmapDecoder 비트맵 디코더
	 * @param gifDecoder GIF 디코더
	 */
	public ImageStreamDecoder(ResourceDecoder<ImageSource, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, ArrayPool arrayPool)
	{
		this.bitmapDecoder = bitmapDecoder;
		this.gifDecoder = gifDecoder;
		this.arrayPool = arrayPool;
	}

	/**
	 * 디코딩 처리 본체
	 */
	public final DecodedResource decodeSource(ImageSource imageSource, int width, int height, byte[] bytes) throws IOException
	{
		DecodedResource decodedResource = null;
		final InputStream source = imageSource.stream;
		if (source != null)
		{
			final RecyclableBufferedInputStream bufferedStream = new RecyclableBufferedInputStream(source, bytes);
			// The header parser must read no more than 2048 bytes, or reset cannot return to the
			// start for the real decoder.
			bufferedStream.mark(2048);

			// 디코더 선택..
			final ImageHeaderParser.ImageType imageType = new ImageHeaderParser(bufferedStream).getType();
			// Rewind so the chosen decoder sees the image from its first byte.
			bufferedStream.reset();

			if (imageType == ImageHeaderParser.ImageType.GIF)
			{
				final Resource<GifDrawable> gifResource = gifDecoder.decode(bufferedStream, width, height); // 이미지 스트림으로 부터 디코딩, IN/OUT: Byte stream

				if (gifResource != null)
				{
					final GifDrawable gifDrawable = gifResource.get();
					// 프레임이 여러 개면 GIF 그대로, 하나면 첫 프레임 비트맵으로
					if (gifDrawable.decoder.header.frameCount > 1)
					{
						decodedResource = new DecodedResource(null, gifResource);
					}
					else
					{
						final BitmapResource bitmapResource = new BitmapResource(gifDrawable.frames.firstFrame, arrayPool);
						decodedResource = new DecodedResource(bitmapResource, null);
					}
				}
			}

			// Reached for non-GIF images and when the GIF decoder returns null. Both fall back to
			// the bitmap decoder on the same buffered stream.
			if (decodedResource == null)
			{
				final Resource<Bitmap> bitmapResource2 = bitmapDecoder.decode(new ImageSource(bufferedStream, imageSource.tag), width, height);
				if (bitmapResource2 != null)
				{
					decodedResource = new DecodedResource(bitmapResource2, null);
				}
			}
		}
		else
		{
			// Without a stream the source goes whole to the bitmap decoder, and GIF detection is
			// skipped.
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
			// Built once from both decoder ids, GIF id first, and reused afterwards.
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
	public final Resource<DecodedResource> decode(final ImageSource imageSource, final int width, final int height) throws IOException
	{
		DecodedResource result = null;

		final ByteArrayPool pool = ByteArrayPool.INSTANCE;
		final byte[] bytes = pool.get();
		try
		{
			result = this.decodeSource(imageSource, width, height, bytes);
		}
		finally
		{
			// Returned to the pool even when decoding throws.
			pool.put(bytes);
		}
		// A null result stays null instead of being wrapped.
		return result != null ? new DecodedWrapper(result) : null;
	}


	public static final class StreamFactory
	{
	}


	public static final class TypeParser
	{
	}

}
