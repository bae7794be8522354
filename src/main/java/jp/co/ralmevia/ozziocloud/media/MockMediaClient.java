/*
 * Debug client that serves media from bundled assets. A cutoff of Long.MAX_VALUE makes
 * listCameraUploadedFiles accept every Camera JPEG from installation on, and
 * listCameraNonUploadedFiles return nothing. Media paths are fixed asset names per file type.
 */
package jp.co.ralmevia.ozziocloud.media;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

public class MockMediaClient extends AbstractMediaClient {

	public MockMediaClient(Context context, long installationAt) {
		super(context, installationAt);
	}

	@Override
	protected long getLastUploadedAt() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean isDebuggingViewMedia() {
		return true;
	}

	@Override
	public File copyMediaToShare(File mediaFile) {
		File shareFile;
		File shareDir = ensureShareDir();
		if (shareDir == null) {
			shareFile = null;
		} else {
			OutputStream out = null;
			try {
				shareFile = new File(shareDir, mediaFile.getName());
				out = new BufferedOutputStream(new FileOutputStream(shareFile));
				if (!duplicate(mediaFile.getPath(), out)) {
					shareFile = null;
				}
			} catch (Exception e) {
				Log.e(getClass(), "", e);
				shareFile = null;
			} finally {
				StreamUtil.closeNoThrow(out);
			}
		}
		return shareFile;
	}

	/**
	 * Turns any exception from the asset copy into false after logging it.
	 */
	private boolean duplicate(String mediaFile, OutputStream out) {
		boolean ret;
		try {
			AssetsUtil.duplicate(getContext().getAssets(), mediaFile, out);
			ret = true;
		} catch (Exception e) {
			Log.e(getClass(), "", e);
			ret = false;
		}
		return ret;
	}

	@Override
	public String getMediaFilePath(FileInfo fi) {
		switch (fi.type) {
		case FILE_MOVIE:
			return "debug/Movie1.3gp";
		case FILE_MUSIC:
			return "debug/Music1.mp3";
		case FILE_PICTURE:
			return "debug/Picture1.png";
		case FILE_DOCUMENT:
			return "debug/Document1.txt";
		case FILE_UNKNOWN:
			return "debug/Unknown1";
		default:
			throw new IllegalArgumentException();
		}
	}
}
