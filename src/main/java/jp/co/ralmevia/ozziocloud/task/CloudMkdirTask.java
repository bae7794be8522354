/*
 * Creates a cloud directory from the path in the intent and raises a notification only when the
 * creation did not succeed.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

public class CloudMkdirTask extends CloudBaseTask {
	private final String mPathToDir;
	private CloudFilesResult mResult;

	public CloudMkdirTask(Context context, Intent intent) {
		super(context, intent);
		mPathToDir = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
	}

	@Override
	protected void doInBackground() {
		CloudFilesHandle handle = getCloudFilesHandle();
		// The handle's result is kept so that createNotification can decide whether to report a
		// failure.
		mResult = handle.mkdir(mPathToDir);
	}

	@Override
	protected NotificationExtra createNotification(
			NotificationExtraFactory factory) {
		// A null result counts as failure, just like an unsuccessful one. Success yields no
		// notification at all.
		if (mResult != null && mResult.isSuccess()) {
			return null;
		}

		return factory.createForFailureCloudTask(mPathToDir,
				R.string.cloudtask_name_mkdir);
	}

	@Override
	public String getKeyCloudPath() {
		return mPathToDir;
	}

}
