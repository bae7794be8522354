/*
 * Renames a cloud item and clears its cache. When the rename succeeded and thumbnails apply, it
 * renames the thumbnail to match the new name. A notification appears only on failure.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

public class CloudRenameTask extends CloudCacheControlBaseTask {
	private final String mPath;
	private final String mFileName;
	private CloudFilesResult mResult;

	public CloudRenameTask(Context context, Intent intent,
			Application application) {
		super(context, intent, application);
		mPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
		mFileName = intent.getStringExtra(CloudTaskIntent.EXTRA_FILE_NAME);
	}

	@Override
	protected void doInBackground() {
		CloudFilesHandle handle = getCloudFilesHandle();
		mResult = handle.rename(mPath, mFileName);
		// Cache removal happens even when the rename failed.
		removeCache(mPath);

		if (mResult.isSuccess() && shouldOperateWithThumbnail(mPath)) {
			String thumbSrcPath = getThumbnailPath(mPath);
			// The destination thumbnail path is derived from the new file name alone, not from the
			// source path.
			String thumbDstPath = getThumbnailPath(mFileName);
			handle.rename(thumbSrcPath, thumbDstPath);
			// Only the old thumbnail's cached file is removed; nothing is cached for the new name
			// here.
			removeCacheFile(thumbSrcPath);
		}
	}

	@Override
	protected NotificationExtra createNotification(
			NotificationExtraFactory factory) {
		// A null or failed result yields the failure notification, keyed by the original path.
		if (mResult != null && mResult.isSuccess()) {
			return null;
		}

		return factory.createForFailureCloudTask(mPath,
				R.string.cloudtask_name_rename);
	}

	@Override
	public String getKeyCloudPath() {
		return mPath;
	}

}
