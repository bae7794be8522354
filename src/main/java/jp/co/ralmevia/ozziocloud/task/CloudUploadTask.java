/*
 * Uploads one local file into a cloud directory as a background task and reports the outcome as a
 * notification. The target cloud path is built from the directory and the local file name. That
 * path is the key for progress tracking, cache removal, cancellation and the result notification.
 * doInBackground starts the upload with this object as listener and waits on a one-count latch
 * released by the complete, cancel or error callback. On completion, a separate service is started
 * to upload a thumbnail. A capacity error is reported separately from other errors.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;

public class CloudUploadTask extends CloudCacheControlBaseTask implements
		CloudFilesHandle.OnUploadListener {
	/**
	 * CAPACITY_OVER is set only when the upload fails with StorageCapacityOverException.
	 */
	private enum Result {
		COMPLETE, ERROR, CANCEL, TIMEOUT, CAPACITY_OVER
	}

	private static final int MAX_TASK_MILLIS = 60000;

	private final String mCloudPathToDir;
	private final File mLocalFile;
	private final CountDownLatch mCountDownLatch;
	private final String mCloudPathToFile;
	private final ProgressHelper mProgressHelper;

	private Result mResult;

	public CloudUploadTask(Context context, Intent intent,
			Application application) {
		super(context, intent, application);
		String cloudPathToDir = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
		File localFile = (File) intent.getSerializableExtra(CloudTaskIntent.EXTRA_LOCAL_FILE);

		mCloudPathToDir = cloudPathToDir;
		mLocalFile = localFile;
		mCountDownLatch = new CountDownLatch(1);
		// For example, directory /photos and local file a.jpg give /photos/a.jpg.
		mCloudPathToFile = new File(mCloudPathToDir, mLocalFile.getName())
				.getAbsolutePath();
		mProgressHelper = new ProgressHelper(mCloudPathToFile,
				ProgressiveAction.UPLOAD, application);
		mProgressHelper.notifyBegin();
	}

	@Override
	protected void doInBackground() {
		// A conflicting transfer on the same path ends the task with ERROR before any upload
		// starts.
		if (mProgressHelper.isConflicted()) {
			mResult = Result.ERROR;
			return;
		}

		CloudFilesHandle handle = getCloudFilesHandle();
		handle.upload(mLocalFile, mCloudPathToDir, this);
		// Drops any cached file for the target path right after the upload is started, before
		// waiting for its outcome.
		removeCacheFile(mCloudPathToFile);

		try {
			// Blocks for up to 60 seconds. A false return means no callback arrived, so the result
			// becomes TIMEOUT and the upload is cancelled.
			boolean finished = mCountDownLatch.await(MAX_TASK_MILLIS,
					TimeUnit.MILLISECONDS);
			if (!finished) {
				mResult = Result.TIMEOUT;
				handle.cancelUpload(mCloudPathToFile);
			}

		} catch (InterruptedException e) {
			// An interrupted wait is recorded through the same path as a failed upload, so it
			// becomes ERROR.
			onUploadError(e);
		}

		NotificationExtraFactory factory = getNotificationExtraFactory();
		factory.tidyNotificationForUploadProgress(mCloudPathToFile);
		mProgressHelper.notifyEnd();
	}

	@Override
	protected NotificationExtra createNotification(
			NotificationExtraFactory factory) {
		int title;
		int text;
		int code = 0;

		switch (mResult) {
		case COMPLETE:
			title = R.string.notification_cloudtask_complete_title;
			text = R.string.notification_cloudtask_complete_text;
			break;

		case CANCEL:
			title = R.string.notification_cloudtask_cancel_title;
			text = R.string.notification_cloudtask_cancel_text;
			break;

		case ERROR:
			title = R.string.notification_cloudtask_error_title;
			text = R.string.notification_cloudtask_error_text;
			code = R.string.error_storage_failed_code;
			break;

		case TIMEOUT:
			title = R.string.notification_cloudtask_timeout_title;
			text = R.string.notification_cloudtask_timeout_text;
			break;

		case CAPACITY_OVER:
			title = R.string.notification_cloudtask_capa_over_title;
			text = R.string.notification_cloudtask_capa_over_text;
			// Capacity overruns carry their own error code, apart from the generic storage failure
			// code used for ERROR.
			code = R.string.error_storage_capacity_over_code;
			break;

		default:
			return null;
		}

		return factory.createForUploadResult(
				new File(mCloudPathToFile).getName(), title, text, code);
	}

	@Override
	public void onUploadError(Throwable t) {
		// A StorageCapacityOverException yields CAPACITY_OVER and the capa_over notification. Any
		// other Throwable, including an InterruptedException passed from doInBackground, yields
		// ERROR.
		if (t instanceof StorageCapacityOverException) {
			mResult = Result.CAPACITY_OVER;
		} else {
			mResult = Result.ERROR;
		}
		mCountDownLatch.countDown();
	}

	@Override
	public void onUploadProgress(String cloudPathToFile, long currentSize,
			long totalSize, float progressRate) {
		NotificationExtraFactory factory = getNotificationExtraFactory();
		NotificationExtra notification = factory.createForUploadProgress(
				cloudPathToFile, currentSize, totalSize, progressRate);
		NotificationExtra.Progress progress = notification.getProgress();
		int value = progress.progress;
		// Only values that ProgressHelper accepts are recorded and shown, so some callbacks
		// produce no notification.
		if (mProgressHelper.shouldUpdate(value)) {
			mProgressHelper.notifyUpdate(value, progress.max);
			shoot(notification);
		}
	}

	@Override
	public void onUploadComplete() {
		// The thumbnail is made from the local file by a separate service started here, so this
		// callback does not wait for it.
		if (shouldOperateWithThumbnail(mCloudPathToFile)) {
			// サムネイル作成を非同期にて実施
			String thumbnailPathToFile = getThumbnailPath(mCloudPathToFile);
			Context context = getContext();
			Intent intent = MediaTaskIntent.createIntentForThumbnailUpload(
					context, mLocalFile, thumbnailPathToFile, true);
			context.startService(intent);
		}

		// The result is set before the latch is released, so doInBackground sees COMPLETE when its
		// wait returns.
		mResult = Result.COMPLETE;
		mCountDownLatch.countDown();
	}

	@Override
	public void onUploadCancel() {
		mResult = Result.CANCEL;
		mCountDownLatch.countDown();
	}

	@Override
	public String getKeyCloudPath() {
		return mCloudPathToFile;
	}

}
