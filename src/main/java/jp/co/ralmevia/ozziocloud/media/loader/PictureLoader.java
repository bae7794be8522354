/*
 * Decodes a bitmap downsampled to the display size, either from a resource URI when the
 * fixed-resource flag is set or from a file path. Each route does a bounds-only pass first,
 * derives decoding options from those bounds, and then does the real decode. Any throwable is
 * logged, recorded as the last error, and returned as null.
 */
package jp.co.ralmevia.ozziocloud.media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

public class PictureLoader extends BaseMediaLoader<Bitmap> {

	private final String mPath;

	private final boolean mFixedResource;

	public PictureLoader(Context context, String path, boolean fixedResource) {
		super(context);
		mPath = path;
		mFixedResource = fixedResource;
	}

	@Override
	public Bitmap loadInBackground() {
		try {
			String imagePath = getPath();
			if (mFixedResource) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only fills in the image dimensions, which calcSampleSize needs to
				// choose the sample size.
				options.inJustDecodeBounds = true;
				BitmapUtil.createFromResourceUri(getContext(),
						Uri.parse(imagePath), options);
				setUpOptionsForDecoding(options);
				options.inJustDecodeBounds = false;
				return BitmapUtil.createFromResourceUri(getContext(),
						Uri.parse(imagePath), options);
			} else {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				setUpOptionsForDecoding(options);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(imagePath, options);
			}
		} catch (Throwable e) {
			Log.e(getClass(), "", e);
			setLastError(e);
			return null;
		}
	}

	/**
	 * Sets the sample size from the image bounds and the screen size, marks the bitmap purgeable,
	 * and gives the decoder a 16 KB scratch buffer.
	 */
	private static void setUpOptionsForDecoding(BitmapFactory.Options options) {
		DisplayMetrics displayMetrics = Universe.getInstance()
				.getDisplayMetrics();
		options.inSampleSize = BitmapUtil.calcSampleSize(options,
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		options.inPurgeable = true;
		options.inTempStorage = new byte[16 * 1024];
	}

	protected final String getPath() {
		return mPath;
	}

	/**
	 * Returns the fixed-resource flag under the name isInAssets.
	 */
	protected final boolean isInAssets() {
		return mFixedResource;
	}

}
