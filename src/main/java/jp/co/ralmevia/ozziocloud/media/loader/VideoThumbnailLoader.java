/*
 * Produces a video thumbnail and falls back to a fixed app resource that is handed to
 * PictureLoader when no thumbnail comes back. The videoInAssets argument is not stored, because
 * the thumbnail is always read from videoPath.
 */
package jp.co.ralmevia.ozziocloud.media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import jp.co.ralmevia.ozziocloud.core.util.Log;

public class VideoThumbnailLoader extends PictureLoader {

	private final String mVideoPath;

	public VideoThumbnailLoader(Context context, String videoPath,
			boolean videoInAssets) {
		super(context, "android.resource://" + context.getPackageName()
				+ "/2131099649", true);
		mVideoPath = videoPath;

	}

	@Override
	public Bitmap loadInBackground() {
		try {
			final Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(
					mVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
			if (videoThumbnail != null) {
				return videoThumbnail;
			}
		} catch (Throwable t) {
			Log.e(getClass(), mVideoPath, t);
		}
		// This fallback is used both when no thumbnail comes back and when creating it throws, and
		// in neither case is an error recorded.
		return super.loadInBackground();
	}

}
