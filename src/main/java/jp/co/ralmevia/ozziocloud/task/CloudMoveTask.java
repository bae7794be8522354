/*
 * Moves the cloud item at the source path into a destination directory and drops the cached copy
 * of the source. When the main move succeeded and thumbnails apply to that path, it moves the
 * thumbnail along too. A notification is raised only on failure.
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

public class CloudMoveTask extends CloudCacheControlBaseTask {
	private final String mSrcPath;
	private final String mDstPathToDir;
	private CloudFilesResult mResult;

	public CloudMoveTask(Context context, Intent intent, Application application) {
		super(context, intent, application);
		mSrcPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
		mDstPathToDir = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
	}

	@Override
	protected void doInBackground() {
		CloudFilesHandle handle = getCloudFilesHandle();
		mResult = handle.move(mSrcPath, mDstPathToDir);
		// The cache for the source path is removed whether or not the move succeeded.
		removeCache(mSrcPath);

		if (mResult.isSuccess() && shouldOperateWithThumbnail(mSrcPath)) {
			String thumbPath = getThumbnailPath(mSrcPath);
			// The result of the thumbnail move is not checked, so the task outcome depends only on
			// the main move.
			handle.move(thumbPath, mDstPathToDir);
			removeCacheFile(thumbPath);
		}
	}

	@Override
	protected NotificationExtra createNotification(
			NotificationExtraFactory factory) {
		// A null or failed result produces the failure notification, keyed by the source path.
		if (mResult != null && mResult.isSuccess()) {
			return null;
		}

		return factory.createForFailureCloudTask(mSrcPath,
				R.string.cloudtask_name_move);
	}

	@Override
	public String getKeyCloudPath() {
		return mSrcPath;
	}

}
