/*
 * Tracks one upload or download of a cloud path with its progress counts. update stores max and
 * progress, then notifies a listener held only weakly, so a collected listener is skipped without
 * unregistering. Identity is action, path and creation timestamp, never progress, so a copy from
 * the copy constructor equals its source but starts at zero progress with no listener. cancel asks
 * the client's file handle to stop transfers for the path.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.core.util.Log;

public class ProgressiveFile {

	public interface OnUpdateListener {
		void onUpdate(ProgressiveFile pFile);
	}

	private final String mCloudPath;
	private final ProgressiveAction mAction;
	/**
	 * Milliseconds from System.currentTimeMillis at creation; it separates two transfers of the
	 * same path and action in equals and hashCode.
	 */
	private final long mTimestamp;
	private WeakReference<OnUpdateListener> mOnUpdateListener;

	private int mProgress = 0;
	private int mMax = 0;

	private ProgressiveFile(String cloudPath, ProgressiveAction action,
			long timestamp) {
		mCloudPath = cloudPath;
		mAction = action;
		mTimestamp = timestamp;
	}

	public ProgressiveFile(String cloudPath, ProgressiveAction action) {
		this(cloudPath, action, System.currentTimeMillis());
	}

	public ProgressiveFile(ProgressiveFile pFile) {
		this(pFile.mCloudPath, pFile.mAction, pFile.mTimestamp);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		mOnUpdateListener = new WeakReference<ProgressiveFile.OnUpdateListener>(
				listener);
	}

	public String getCloudPath() {
		return mCloudPath;
	}

	public ProgressiveAction getAction() {
		return mAction;
	}

	/**
	 * Last path segment via java.io.File, e.g. "/a/b.txt" gives "b.txt"; getParentDir gives "/a",
	 * or null for a path with no separator.
	 */
	public String getFileName() {
		return new File(mCloudPath).getName();
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getParentDir() {
		return new File(mCloudPath).getParent();
	}

	/**
	 * Progress counts as started once update has set a nonzero max.
	 */
	public boolean isStarted() {
		return mMax != 0;
	}

	/**
	 * Also true for a new object, since both counts start at 0.
	 */
	public boolean isCompleted() {
		return mMax == mProgress;
	}

	/**
	 * The listener is called on the thread that calls update.
	 */
	public void update(int max, int progress) {
		mMax = max;
		mProgress = progress;
		if (mOnUpdateListener != null) {
			final OnUpdateListener listener = mOnUpdateListener.get();
			if (listener != null) {
				listener.onUpdate(this);
			}
		}
	}

	public int getMax() {
		return mMax;
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mAction == null) ? 0 : mAction.hashCode());
		result = prime * result
				+ ((mCloudPath == null) ? 0 : mCloudPath.hashCode());
		result = prime * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ProgressiveFile other = (ProgressiveFile) obj;
		if (mAction != other.mAction) {
			return false;
		}
		if (mCloudPath == null) {
			if (other.mCloudPath != null) {
				return false;
			}
		} else if (!mCloudPath.equals(other.mCloudPath)) {
			return false;
		}
		if (mTimestamp != other.mTimestamp) {
			return false;
		}
		return true;
	}

	public void cancel(CloudClient cClient) {
		final CloudFilesHandle hl = cClient.getCloudFilesHandle();
		switch (mAction) {
		case UPLOAD:
			hl.cancelUpload(mCloudPath);
			// falls through: an upload cancel also cancels a download of the same path
		case DOWNLOAD:
			hl.cancelDownload(mCloudPath);
			break;
		default:
			break;
		}
		Log.w(getClass(), "Canceling Unimplemented Yet: " + mAction.name());
	}
}
