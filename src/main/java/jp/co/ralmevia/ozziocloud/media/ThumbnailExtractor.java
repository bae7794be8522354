/*
 * Builds thumbnail bitmaps of a fixed size for local media files, picking picture, movie or music
 * handling from the file extension through FileInfo. An instance only holds the target width and
 * height given to the constructor. canExtractThumbnail tests that the path is an existing regular
 * file whose type supports thumbnails, and createThumbnail dispatches to one of three static
 * helpers, which can also be called directly with any size. Each helper catches every Throwable,
 * logs it with the file path and returns null instead of throwing.
 */
package jp.co.ralmevia.ozziocloud.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

public class ThumbnailExtractor {

	private final int mWidth;
	private final int mHeight;

	public ThumbnailExtractor(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public boolean canExtractThumbnail(File media) {
		return media.exists() && media.isFile() &&
			   FileInfo.findTypeByExt(media.getName()).hasThumbnail();
	}

	/**
	 * The file's existence is not checked here; canExtractThumbnail does that. Returns null for
	 * any other type and whenever the chosen helper fails.
	 */
	public Bitmap createThumbnail(File media) {
		Bitmap thumb = null;

		switch (FileInfo.findTypeByExt(media.getName())) {
		case FILE_PICTURE:
			thumb = createImageThumbnail(media, mWidth, mHeight);
			break;
		case FILE_MOVIE:
			thumb = createVideoThumbnail(media, mWidth, mHeight);
			break;
		case FILE_MUSIC:
			thumb = createAudioThumbnail(media, mWidth, mHeight);
			break;
		default:
			break;
		}

		return thumb;
	}

	/**
	 * Colour painted under transparent images before they are copied into an RGB_565 bitmap, which
	 * has no alpha channel.
	 */
	private static final int ICON_BACKGROUND = Color.WHITE;

	public static Bitmap createImageThumbnail(File path, int width, int height) {
		Bitmap thumb = null;

		String absPath = path.getAbsolutePath();
		Bitmap bitmap = null;
		Bitmap image = null;
		try {
			// preread original size
			BitmapFactory.Options 
				options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
			// calcSampleSize can compare the source size with the requested one before the real
			// decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absPath, options);
			// calc sample size
			int sample = BitmapUtil.calcSampleSize(options, width, height);
			// A sample size of 0 skips decoding entirely and the method returns null.
			if (sample != 0) {
				// read bitmap
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inSampleSize = sample;				
				bitmap = BitmapFactory.decodeFile(absPath, options);
				if (bitmap != null) {
					// Transparent pixels would have no meaning in RGB_565, so the canvas is first
					// filled with white and the image is drawn over it. Transparent areas
					// therefore come out white.
					if (bitmap.hasAlpha()) {
						// flatten transparent images onto the background colour
						image = Bitmap.createBitmap(
							bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(image);
						canvas.drawARGB(
							Color.alpha(ICON_BACKGROUND),
							Color.red(ICON_BACKGROUND),
							Color.green(ICON_BACKGROUND),
							Color.blue(ICON_BACKGROUND));
						canvas.drawBitmap(bitmap, 0, 0, null);
					}
					else {
						image = bitmap;
						// Clearing bitmap leaves image as its only reference, so the catch block
						// cannot recycle the same object through both variables.
						bitmap = null;
					}
					// extractThumbnail scales the source and centre-crops it to exactly width by
					// height.
					thumb = ThumbnailUtils.extractThumbnail(image, width, height);
				}
			}
		}
		catch(Throwable e) {
			// On failure both intermediate bitmaps are recycled before the error is logged.
			BitmapUtil.recycleNoThrow(bitmap);
			BitmapUtil.recycleNoThrow(image);
			Log.e(ThumbnailExtractor.class, path.getAbsolutePath(), e);
		}

		return thumb;
	}

	public static Bitmap createVideoThumbnail(File path, int width, int height) {
		Bitmap thumb = null;
		try {
			// A MINI_KIND frame is grabbed from the video. OPTIONS_RECYCLE_INPUT then recycles
			// that frame once the cropped copy exists.
			Bitmap source = ThumbnailUtils.createVideoThumbnail(
				path.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
			if (source != null) {
				thumb = ThumbnailUtils.extractThumbnail(
					source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		}
		catch(Throwable e) {
			Log.e(ThumbnailExtractor.class, path.getAbsolutePath(), e);
		}

		return thumb;
	}

	public static Bitmap createAudioThumbnail(File path, int width, int height) {

		Bitmap thumb = null;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(path.getAbsolutePath());
			// Files without embedded artwork give null here, so no thumbnail is produced.
			byte[] art = mmr.getEmbeddedPicture();
			if (art != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// preread original size
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(art, 0, art.length, options);
				// read thumb
				options.inJustDecodeBounds = false;
				options.inSampleSize = BitmapUtil.calcSampleSize(options, width, height);
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeByteArray(art, 0, art.length, options);
				if (bitmap != null) {
					thumb = ThumbnailUtils.extractThumbnail(
						bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
		}
		catch(Throwable e) {
			Log.e(ThumbnailExtractor.class, path.getAbsolutePath(), e);
		}
		finally {
			// The retriever is released in finally whether or not extraction worked. Any error
			// from release is swallowed so it cannot replace the returned result.
			if (mmr != null) {
				try {
					mmr.release();
				}
				catch(Throwable ignored) {
				}
			}
		}

		return thumb;
	}

}
