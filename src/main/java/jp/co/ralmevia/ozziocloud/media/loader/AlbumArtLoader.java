/*
 * Loads album art for an audio file and falls back to a fixed app resource that is handed to
 * PictureLoader. Audio in assets always gets the fallback. Otherwise the picture embedded in the
 * file is decoded. A missing picture or a failure also yields the fallback, and a failure is
 * additionally recorded as the last error.
 */
package jp.co.ralmevia.ozziocloud.media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import jp.co.ralmevia.ozziocloud.core.util.Log;

public class AlbumArtLoader extends PictureLoader {

	private final String mAudioPath;

	private final boolean mAudioInAssets;

	public AlbumArtLoader(Context context, String audioPath,
			boolean audioInAssets) {
		super(context, "android.resource://" + context.getPackageName()
				+ "/2131099648", true);
		mAudioPath = audioPath;
		mAudioInAssets = audioInAssets;
	}

	@Override
	public Bitmap loadInBackground() {
		if (mAudioInAssets) {
			return super.loadInBackground();
		} else {
			// The retriever is released in finally, so it is freed even when the decoded bitmap is
			// returned early.
			MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
			try {
				metadataRetriever.setDataSource(mAudioPath);
				byte[] bytes = metadataRetriever.getEmbeddedPicture();
				if (bytes != null) {
					return BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
				}
			} catch (Throwable t) {
				Log.w(getClass(), mAudioPath, t);
				setLastError(t);
			} finally {
				try {
					metadataRetriever.release();
				} catch (java.io.IOException e) {
					// SDK 29 以降 release() は IOException を宣言する
				}
			}
			return super.loadInBackground();
		}
	}

}
