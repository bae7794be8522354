/*
 * Client for real devices. It copies the actual file into the Share folder, returns each
 * FileInfo's own path as its media path, and uses the cutoff stored in preferences that it
 * inherits.
 */
package jp.co.ralmevia.ozziocloud.media;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

public class ProductionMediaClient extends AbstractMediaClient {

	public ProductionMediaClient(Context context, long installationAt) {
		super(context, installationAt);
	}

	@Override
	public boolean isDebuggingViewMedia() {
		return false;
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
				if (!FileUtil.duplicate(mediaFile, out)) {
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

	@Override
	public String getMediaFilePath(FileInfo fi) {
		return fi.path;
	}
}
