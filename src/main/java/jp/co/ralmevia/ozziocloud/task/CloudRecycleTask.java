/*
 * Moves a cloud item to the trash using the path and file number from the intent. When that
 * succeeded and thumbnails apply to the path, it also trashes the thumbnail. Only a failed or
 * missing result produces a notification.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.content.Context;
import android.content.Intent;

import java.math.BigInteger;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

public class CloudRecycleTask extends CloudBaseTask {
	private final String mPath;
	private final BigInteger mFileNo;
	private TrashcanResult mResult;

	public CloudRecycleTask(Context context, Intent intent) {
		super(context, intent);
		mPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
		mFileNo = (BigInteger) intent.getSerializableExtra(CloudTaskIntent.EXTRA_FILE_NO);
	}

	@Override
	protected void doInBackground() {
		TrashcanHandle handle = getTrashcanHandle();
		mResult = handle.recycle(mPath, mFileNo);

		if (mResult.isSuccess() && shouldOperateWithThumbnail(mPath)) {
			String thumbPath = getThumbnailPath(mPath);
			// The thumbnail is recycled with BigInteger.ZERO as its file number, and its result is
			// not checked.
			handle.recycle(thumbPath, BigInteger.ZERO);
		}
	}

	@Override
	protected NotificationExtra createNotification(
			NotificationExtraFactory factory) {
		// Null counts as failure, so the notification names the original path.
		if (mResult != null && mResult.isSuccess()) {
			return null;
		}

		return factory.createForFailureCloudTask(mPath,
				R.string.cloudtask_name_recycle);
	}

	@Override
	public String getKeyCloudPath() {
		return mPath;
	}

}
