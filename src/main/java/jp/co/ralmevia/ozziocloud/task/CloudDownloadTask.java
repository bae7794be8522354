/*
 * Downloads one cloud file into a local directory as a background task and reports the outcome as
 * a notification. The constructor reads the cloud path and local directory from the intent and
 * announces the transfer through ProgressHelper. doInBackground starts the download with this
 * object as listener, then blocks on a one-count latch; the complete, cancel and error callbacks
 * record mResult and release it. If no callback arrives within the time limit, the result is
 * TIMEOUT and the download is cancelled. createNotification maps mResult to a result notification,
 * so it relies on doInBackground having stored a result.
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

public class CloudDownloadTask extends CloudBaseTask implements
		CloudFilesHandle.OnDownloadListener {
	/**
	 * Outcome of the transfer; it stays null while the download runs, and the progress callback
	 * relies on that.
	 */
	private enum Result {
		COMPLETE, ERROR, CANCEL, TIMEOUT
	}

	/**
	 * Upper bound for the latch wait: 60000 ms, i.e. 60 seconds.
	 */
	private static final int MAX_TASK_MILLIS = 60000;

	private final String mCloudPathToFile;
	private final File mLocalDir;
	private final CountDownLatch mCountDownLatch;
	private final ProgressHelper mProgressHelper;

	private Result mResult;

	public CloudDownloadTask(Context context, Intent intent,
			Application application) {
		super(context, intent);
		String cloudPathToFile = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_FILE);
		File localDir = (File) intent.getSerializableExtra(CloudTaskIntent.EXTRA_LOCAL_DIR);

		mCloudPathToFile = cloudPathToFile;
		mLocalDir = localDir;
		// Count of one, so the first of the complete, cancel or error callbacks releases the wait
		// in doInBackground.
		mCountDownLatch = new CountDownLatch(1);
		mProgressHelper = new ProgressHelper(mCloudPathToFile,
				ProgressiveAction.DOWNLOAD, application);
		mProgressHelper.notifyBegin();
	}

	@Override
	protected void doInBackground() {
		// Another transfer for the same path is in progress, so the task ends with ERROR before
		// any download starts.
		if (mProgressHelper.isConflicted()) {
			mResult = Result.ERROR;
			return;
		}

		CloudFilesHandle handle = getCloudFilesHandle();
		handle.download(mCloudPathToFile, mLocalDir, this);

		try {
			// await returns false only when 60 seconds pass without a callback counting the latch
			// down.
			boolean finished = mCountDownLatch.await(MAX_TASK_MILLIS,
					TimeUnit.MILLISECONDS);
			if (!finished) {
				mResult = Result.TIMEOUT;
				handle.cancelDownload(mCloudPathToFile);
			}

		} catch (InterruptedException e) {
			// An interrupted wait is handled like a failed download: ERROR is set and the latch is
			// released.
			onDownloadError(e);
		}

		// Runs for every outcome except the conflict case. It tidies the progress notification and
		// ends the ProgressHelper record.
		NotificationExtraFactory factory = getNotificationExtraFactory();
		factory.tidyNotificationForDownloadProgress(mCloudPathToFile);
		mProgressHelper.notifyEnd();
	}

	@Override
	protected NotificationExtra createNotification(NotificationExtraFactory factory) {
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
			// Only ERROR carries an error code; the other outcomes leave code at 0.
			code = R.string.error_storage_failed_code;
			break;

		case TIMEOUT:
			title = R.string.notification_cloudtask_timeout_title;
			text = R.string.notification_cloudtask_timeout_text;
			break;

		default:
			return null;
		}

		// Only the file name is shown; for example, /docs/report.pdf gives report.pdf.
		return factory.createForDownloadResult(
				new File(mCloudPathToFile).getName(), title, text, code);
	}

	@Override
	public void onDownloadError(Throwable t) {
		mResult = Result.ERROR;
		mCountDownLatch.countDown();
	}

	@Override
	public void onDownloadProgress(String cloudPathToFile,
			long currentSize, long totalSize, float progressRate) {

		if (mResult == null) { // cancel以後にProgressを表示しない
			NotificationExtraFactory factory = getNotificationExtraFactory();
			NotificationExtra notification = factory
					.createForDownloadProgress(cloudPathToFile, currentSize,
							totalSize, progressRate);
			NotificationExtra.Progress progress = notification.getProgress();
			int value = progress.progress;
            // ProgressHelper decides whether this value warrants an update, so some callbacks
            // produce no notification.
            if (mProgressHelper.shouldUpdate(value)) {
            	mProgressHelper.notifyUpdate(value, progress.max);
            	shoot(notification);
            }
		}
	}

	@Override
	public void onDownloadComplete() {
		mResult = Result.COMPLETE;
		mCountDownLatch.countDown();
	}

	@Override
	public void onDownloadCancel() {
		mResult = Result.CANCEL;
		mCountDownLatch.countDown();
	}

	@Override
	public String getKeyCloudPath() {
		return mCloudPathToFile;
	}

}
