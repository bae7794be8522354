/*
 * Runs a subclass's cloud listing on a worker thread under a time limit and returns the resulting
 * file list, with thumbnail entries removed unless the cloud preferences ask to show them.
 * loadInBackground submits a LoadTask, which calls onLoad with the shared cloud client, and a
 * TimeoutWatcher to a two-thread pool, then blocks on the task's result. If the watcher's sleep
 * ends first, it cancels the task and sets the timeout flag, so the blocked get throws
 * CancellationException and null is returned. If the result arrives first, the watcher is
 * interrupted instead. isTimeout lets a caller tell a timed-out null from other failures.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.universe.Universe;

abstract class AbstractCloudListLoader extends BaseLoader<List<FileInfo>> {

	private final AtomicBoolean mIsTimeout = new AtomicBoolean();
	private final UserPreferenceHelper.CloudPrefs mCloudPrefs;

	public AbstractCloudListLoader(Context context) {
		super(context);
		mCloudPrefs = new UserPreferenceHelper(context).forCloud();
	}

	@Override
	public final List<FileInfo> loadInBackground() {
		// Cleared on each load so a flag left by an earlier timed-out run does not carry over to
		// this one.
		mIsTimeout.set(false);
		// Two threads so the watcher can sleep while the load task runs at the same time.
		ExecutorService es = Executors.newFixedThreadPool(2);
		LoadTask task = new LoadTask();
		TimeoutWatcher timeoutWatcher = new TimeoutWatcher(task);
		es.submit(task, "load");
		es.submit(timeoutWatcher, "timeout");
		try {
			List<FileInfo> result = task.get();
			timeoutWatcher.cancel();
			// A null list from onLoad is passed through unchanged instead of being filtered.
			if (result == null) {
				return result;
			}
			if (mCloudPrefs.shouldShowThumbnailFile()) {
				return result;
			}
			// サムネイルを除去して返す
			ArrayList<FileInfo> list = new ArrayList<FileInfo>(result.size());
			for (FileInfo info : result) {
				if (!info.isThumbnail()) {
					list.add(info);
				}
			}
			return list;
		} catch (CancellationException e) {
			Log.d(getClass(), "Maybe Timeout");
		} catch (InterruptedException e) {
			Log.d(getClass(), "Maybe Canceled", e);
		} catch (ExecutionException e) {
			Log.w(getClass(), "", e);
		} finally {
			// shutdownNow runs on every exit path and interrupts whichever of the two tasks is
			// still running.
			es.shutdownNow();
		}
		return null;
	}

	/**
	 * The loader must be an AbstractCloudListLoader, otherwise the cast throws ClassCastException.
	 */
	public static boolean isTimeout(Loader<?> loader) {
		return ((AbstractCloudListLoader) loader).mIsTimeout.get();
	}

	protected void onTimeout() {
		Log.d(getClass(), "onTimeout");
		mIsTimeout.set(true);
	}

	protected final long getTimeoutMilles() {
		return Universe.getInstance().getCloudClient().getTimeoutMillis();
	}

	private class LoadTask extends FutureTask<List<FileInfo>> {
		public LoadTask() {
			super(new Callable<List<FileInfo>>() {
				@Override
				public List<FileInfo> call() throws Exception {
					return onLoad(Universe.getInstance().getCloudClient());
				}
			});
		}
	}

	private class TimeoutWatcher implements Runnable {

		private final AtomicReference<Thread> mCurrentThread = new AtomicReference<Thread>();
		private final AtomicBoolean mCanceled = new AtomicBoolean();
		private final FutureTask<?> mFutureTask;

		public TimeoutWatcher(FutureTask<?> task) {
			mFutureTask = task;
		}

		public void cancel() {
			mCanceled.set(true);
			Thread thread = mCurrentThread.getAndSet(null);
			if (thread != null) {
				thread.interrupt();
			}
		}

		@Override
		public void run() {
			mCurrentThread.set(Thread.currentThread());
			try {
				// Sleeps for the client's timeout; a cancel() call that arrives during the sleep
				// interrupts it and ends in the catch below.
				Thread.sleep(getTimeoutMilles());
				// Checked in case cancel() ran without interrupting this thread, for example
				// before mCurrentThread was set.
				if (mCanceled.get()) {
					return;
				}
				// cancel(true) interrupts the loading thread and makes task.get() in
				// loadInBackground throw CancellationException.
				mFutureTask.cancel(true);
				onTimeout();
			} catch (InterruptedException e) {
				Log.d(getClass(), "Maybe Task Done");
				return;
			} finally {
				mCurrentThread.set(null);
			}
		}
	}

	protected abstract List<FileInfo> onLoad(CloudClient client);
}
