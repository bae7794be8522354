/*
 * Implements the shared part of MediaClient on Android. It sorts DCIM photos into uploaded and
 * non-uploaded lists, opens files in other apps, prepares app storage directories and notifies the
 * media scanner. The split between the two photo lists is a cutoff time: the lastModified of the
 * last file passed to putCameraLastUploaded. The cutoff is stored in the "media" SharedPreferences
 * and defaults to the installation time. Subclasses supply copyMediaToShare, isDebuggingViewMedia
 * and getMediaFilePath, and can use getContext and ensureShareDir.
 */
package jp.co.ralmevia.ozziocloud.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.icon.FileIconProvider;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;

/* package */abstract class AbstractMediaClient implements MediaClient {
	/**
	 * Preference key for the cutoff time; getLastUploadedAt reads it and putCameraLastUploaded
	 * writes it.
	 */
	private static final String KEY_CAMERA_LAST_MODIFIED = "camera.lastModified";

	/**
	 * Preference key for the absolute path of the last uploaded file, written together with the
	 * cutoff time.
	 */
	private static final String KEY_CAMERA_LAST_PATH = "camera.lastPath";

	private final Context mContext;

	/**
	 * Installation time, on the same millisecond scale as File.lastModified. It is the lower bound
	 * for uploaded photos and the default cutoff.
	 */
	final long mInstallationAt;

	public AbstractMediaClient(Context context, long installationAt) {
		mContext = context;
		mInstallationAt = installationAt;
	}

	protected final Context getContext() {
		return mContext;
	}

	@Override
	public List<File> listCameraUploadedFiles() {
		File cameraDir = getCameraDir();
		final long lastUploadedAt = getLastUploadedAt();
		List<File> ret;
		// While nothing has been recorded, the cutoff falls back to mInstallationAt, so this test
		// fails and the list is empty.
		if (cameraDir.exists() && lastUploadedAt > mInstallationAt) {
			File[] files = cameraDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
                    long lastModified = pathname.lastModified();
					// Only these four spellings of the extension match; a mixed-case name such as
					// ".Jpg" is excluded.
					return mInstallationAt <= lastModified
							&& lastModified <= lastUploadedAt && (pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".JPG") || pathname.getName().endsWith(".jpeg") || pathname.getName().endsWith(".JPEG"));
				}
			});
			// listFiles gives null when the folder cannot be read, so that case becomes an empty
			// list.
			ret = files == null ? Collections.<File>emptyList() : Arrays.asList(files);
		} else {
			ret = Collections.emptyList();
		}
		return ret;
	}

	private File getCameraDir() {
		File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDir = new File(picturesDir, "Camera");
		return cameraDir;
	}

	/**
	 * Returns each subfolder of DCIM except ".thumbnails", or null if DCIM cannot be listed.
	 */
	private File[] getPhotoDirs() {
		File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File[] photoDirs = picturesDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() && !TextUtils.equals(pathname.getName(), ".thumbnails");
			}
		});
		return photoDirs;
	}

	@Override
	public List<File> listCameraNonUploadedFiles() {
		final long lastUploadedAt = getLastUploadedAt();
		File[] photoDirs = getPhotoDirs();
		ArrayList<File> ret = new ArrayList<File>();
		if (photoDirs != null) {
			for (File photoDir : photoDirs) {
				if (photoDir.exists()) {
					File[] files = photoDir.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							return pathname.lastModified() > lastUploadedAt && (pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".JPG") || pathname.getName().endsWith(".jpeg") || pathname.getName().endsWith(".JPEG"));
						}
					});
					if (!ArrayUtil.isEmpty(files)) {
						ret.addAll(Arrays.asList(files));
					}
				}
			}
		}
		return ret;
	}

	@Override
	public void putCameraLastUploaded(File file) {
		SharedPreferences prefs = getPrefs();
		// The cutoff becomes this file's timestamp even if it is older than the stored one, so
		// files must be recorded in upload order. commit writes synchronously before returning.
		prefs.edit().putLong(KEY_CAMERA_LAST_MODIFIED, file.lastModified()).putString(KEY_CAMERA_LAST_PATH, file.getAbsolutePath()).commit();
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences("media", Context.MODE_PRIVATE);
	}

	/**
	 * Protected so that a subclass can replace the cutoff.
	 */
	protected long getLastUploadedAt() {
		return getPrefs().getLong(KEY_CAMERA_LAST_MODIFIED, mInstallationAt);
	}

	@Override
	public IconProvider getIconProvider() {
		File cameraDir = getCameraDir();
		return getIconProvider(cameraDir.getAbsolutePath());
	}

	@Override
	public IconProvider getIconProvider(String basePath) {
		Resources res = getContext().getResources();
		// Icon size comes from dimension resources, already converted to pixels.
		int width = res.getDimensionPixelSize(R.dimen.list_icon_width);
		int height = res.getDimensionPixelSize(R.dimen.list_icon_height);
		return new FileIconProvider(basePath, width, height);
	}

	@Override
	public void openInAnotherApp(File fileToShare, String action) {
		Context ctx = getContext();
		try {
			Intent i = createShareIntent(fileToShare, action);
			if (i == null) {
				int msgId = ("android.intent.action.SEND".equals(action)) ? R.string.open_in_another_send_unavailable : R.string.open_in_another_view_unavailable;
				Toast.makeText(ctx, msgId, Toast.LENGTH_LONG).show();
			} else {
				// addFlags keeps the NO_HISTORY flag set in createShareIntent. NEW_TASK is
				// required when starting an activity from a Context that may not be an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, ("android.intent.action.SEND".equals(action)) ? R.string.open_in_another_send_no_app : R.string.open_in_another_view_no_app, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * For SEND, the file URI goes in EXTRA_STREAM with a MIME type; for any other action it
	 * becomes the intent data. setFlags replaces all flags, so it has to run before the caller's
	 * addFlags.
	 */
	private Intent createShareIntent(File fileToShare, String action) {
		Intent i;
		if (fileToShare == null) {
			i = null;
		} else {
			i = new Intent(action);
			Uri uri = Uri.fromFile(fileToShare);
			if ("android.intent.action.SEND".equals(action)) {
				i.putExtra(Intent.EXTRA_STREAM, uri);
				i.setType(FileInfo.getMimeType(fileToShare.getName()));
			} else {
				i.setDataAndType(uri, FileInfo.getMimeType(fileToShare.getName()));
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		return i;
	}

	/**
	 * Returns the app-specific external "Share" folder, creating it if needed. It returns null
	 * after a toast when external storage is unavailable (getExternalFilesDir gives null) or the
	 * folder cannot be created.
	 */
	protected final File ensureShareDir() {
		Context ctx = mContext;
		File shareDir = ctx.getExternalFilesDir(DIRNAME_FOR_SHARE);
		if (shareDir == null) {
			ErrorUtil.showToast(ctx, R.string.error_external_storage, R.string.error_external_storage_unmounted_code);
			shareDir = null;
		} else {
			// mkdirs returns false when the folder already exists, so the result is checked with
			// exists instead.
			shareDir.mkdirs();
			if (!shareDir.exists()) {
				ErrorUtil.showToast(ctx, R.string.error_prepare_share_failed, R.string.error_external_storage_unmodifiable_code);
				shareDir = null;
			}
		}
		return shareDir;
	}

	@Override
	public void addToGallery(File publicFile) {
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(publicFile);
		i.setData(uri);
		mContext.sendBroadcast(i);
	}

	@Override
	public File getFileToUpload(String prefix, String fileName) {
		// Returns a File under external cache/prefix without creating the file itself, or null
		// when the folder cannot be made.
		File dir = new File(mContext.getExternalCacheDir(), prefix);
		dir.mkdirs();
		return !dir.exists() ? null : new File(dir, fileName);
	}

	@Override
	public File getFileToShare(String prefix, String fileName) {
		// Same as getFileToUpload, but under the root of the external files folder rather than the
		// Share subfolder.
		File dir = new File(mContext.getExternalFilesDir(null), prefix);
		dir.mkdirs();
		return !dir.exists() ? null : new File(dir, fileName);
	}

	@Override
	public void setUpNoMediaForScanner() {
		// Adds .nomedia to the internal cache and files folders, and to the external cache only
		// while storage is mounted.
		createNoMediaIntoDir(mContext.getCacheDir());
		createNoMediaIntoDir(mContext.getFilesDir());

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			createNoMediaIntoDir(mContext.getExternalCacheDir());
		}
	}

	/**
	 * Best effort: creates the folder, then an empty .nomedia file if absent; a creation error is
	 * swallowed.
	 */
	private static void createNoMediaIntoDir(File baseDir) {
		baseDir.mkdirs();
		if (baseDir.exists()) {
			File mediaFile = new File(baseDir, ".nomedia");
			if (!mediaFile.exists()) {
				try {
					mediaFile.createNewFile();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
