/*
 * Loads thumbnail icons for file items into ImageViews using a pool of at most four low-priority
 * threads. loadIcon tags the view with the item's key, records the key as pending and queues
 * either a cache decode or a download task. Workers drain the shared queue and post results
 * through a Handler to the thread that built the provider. Cancelling removes keys from the
 * pending set, so queued tasks skip their work, and a view receives a bitmap only while its tag
 * still holds the same key.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository.Key;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudIconRepository;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;

class CloudIconProvider implements IconProvider {
	private final static int MAX_THREADS = 4;

	/**
	 * Keys of requests still wanted; a key missing here makes a queued task skip its download or
	 * cache decode.
	 */
	private final Set<Key> mIconKeySet = new HashSet<Key>();

	private final WeakReference<CloudFilesHandle> mCloudFilesHandle;
	private final CloudIconRepository mRepository;
	private final int mIconWidth;
	private final int mIconHeight;
	private final Handler mHandler;
	private final ExecutorService mThreadPool;

	private final Queue<Runnable> mTaskQueue;
	/**
	 * Number of running worker loops, never above MAX_THREADS; changed only under this object's
	 * lock, together with mTaskQueue.
	 */
	private int mThreadCount;

	public CloudIconProvider(CloudFilesHandle cloudFiles, CloudIconRepository repository, int iconWidth, int iconHeight) {
		mRepository = repository;
		mIconWidth = iconWidth;
		mIconHeight = iconHeight;
		// The Handler binds to the constructing thread's looper, so every view update posted later
		// runs on that thread.
		mHandler = new Handler();
		mCloudFilesHandle = new WeakReference<CloudFilesHandle>(cloudFiles);
		mThreadPool = Executors.newFixedThreadPool(MAX_THREADS, new BackgroundThreadFactory());
		mTaskQueue = new LinkedList<Runnable>();
	}

	@Override
	public void loadIcon(FileInfo item, ImageView imageView) {
		if (item.type.hasThumbnail() == false) {
			return;
		}

		final Key iconKey = CloudIconRepository.forKey(item);
		Runnable task;
		if (mRepository.hasCache(iconKey)) {
			task = new IconDecodeTask(iconKey, imageView);
		} else {
			final String iconPath = item.getThumbnailPath();
			task = new IconLoadTask(iconKey, iconPath, imageView);
		}
		// The tag lets ImageSetter drop a result if the view has since been reused for another
		// item.
		imageView.setTag(R.id.icon_key, iconKey);
		synchronized (this) {
			mIconKeySet.add(iconKey);
			mTaskQueue.offer(task);
			// With four workers already running, the task only waits in the queue; five calls on
			// an idle provider start workers one to four and leave the fifth task for whichever
			// worker polls next.
			if (mThreadCount == MAX_THREADS) {
				return;
			}
			++mThreadCount;
		}
		Log.d(getClass(), "Start Thread");
		mThreadPool.submit(new IconLoadWorkerTask());
	}

	@Override
	public void cancelLoading(FileInfo item) {
		if (item.type.hasThumbnail()) {
			synchronized (this) {
				mIconKeySet.remove(CloudIconRepository.forKey(item));
			}
		}
	}

	@Override
	public void cancelLoadingAll() {
		synchronized (this) {
			mIconKeySet.clear();
			mTaskQueue.clear();
		}
	}

	private synchronized boolean isCanceled(Key iconKey) {
		return (mIconKeySet.contains(iconKey) == false);
	}

	Bitmap downloadThumbnail(Key iconKey, String iconPath) {
		Bitmap iconBitmap = null;
		final CloudFilesHandle cloudFiles = mCloudFilesHandle.get();
		if (cloudFiles != null && isCanceled(iconKey) == false) {
			try {
				final Bitmap bitmap = cloudFiles.downloadAsBitmap(iconPath);
				if (bitmap != null) {
					// Scales and crops to the icon size; OPTIONS_RECYCLE_INPUT frees the full
					// downloaded bitmap afterwards.
					iconBitmap = ThumbnailUtils.extractThumbnail(bitmap, mIconWidth, mIconHeight,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory on one thumbnail is logged and yields null instead of
				// ending the worker.
				Log.w(getClass(), "iconPath=" + iconPath, e);
			}
		}
		return iconBitmap;
	}

	void addToCache(Key iconKey, Bitmap bitmap) {
		mRepository.addCache(iconKey, bitmap);
	}

	boolean setImageBitmap(Key iconKey, ImageView imageView, Bitmap iconBitmap) {
		boolean bitmapReused = false;
		synchronized (this) {
			// The key leaves the pending set whether or not a bitmap arrived.
			mIconKeySet.remove(iconKey);
		}
		if (imageView == null) {
			// With no view left to show it, the bitmap is recycled here.
			if (iconBitmap != null) {
				iconBitmap.recycle();
			}
			Log.d(getClass(), "ImageView Missing");
		} else {
			if (iconBitmap == null) {
				Log.d(getClass(), "Bitmap Missing");
				final ImageView view = imageView;
				final Key key = iconKey;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is cleared only if the view still waits for this key, so a newer
						// request on the same view is left alone.
						if (key.equals(view.getTag(R.id.icon_key))) {
							view.setTag(R.id.icon_key, null);	// cancel
						}
					}
				});
			} else {
				mHandler.post(new ImageSetter(iconKey, imageView, iconBitmap));
				// True tells IconLoadTask that the bitmap was handed on, and that task then also
				// caches it.
				bitmapReused = true;
			}
		}
		return bitmapReused;
	}

	Bitmap decodeCache(Key iconKey) {
		Bitmap bitmap = null;
		if (isCanceled(iconKey) == false) {
			Log.d(getClass(), "Get From Cache");
			bitmap = mRepository.getCache(iconKey);
		}
		return bitmap;
	}

	Runnable nextTask() {
		synchronized (this) {
			final Runnable task = mTaskQueue.poll();
			if (task == null) {
				// The empty poll and the decrement share one lock, so a task queued by loadIcon is
				// either taken by this worker or sees the lowered count and starts a new worker.
				--mThreadCount;
			}
			return task;
		}
	}

	private class IconLoadWorkerTask implements Runnable {
		@Override
		public void run() {
			Runnable task;
			while ((task = nextTask()) != null) {
				task.run();
			}
		}
	}

	private static class BackgroundThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "IconLoader");
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
	}

	private class IconLoadTask implements Runnable {
		private final Key mIconKey;
		private final String mIconPath;
		private final WeakReference<ImageView> mImageView;

		public IconLoadTask(Key iconKey, String iconPath, ImageView imageView) {
			mIconKey = iconKey;
			mIconPath = iconPath;
			mImageView = new WeakReference<ImageView>(imageView);
		}

		@Override
		public void run() {
			Log.d(getClass(), "Load Image");
			final Bitmap iconBitmap = downloadThumbnail(mIconKey, mIconPath);
			// Only a downloaded bitmap is cached; a canceled or failed load caches nothing.
			if (setImageBitmap(mIconKey, mImageView.get(), iconBitmap)) {
				addToCache(mIconKey, iconBitmap);
			}
		}
	}

	private class IconDecodeTask implements Runnable {
		private final Key mIconKey;
		private final WeakReference<ImageView> mImageView;

		public IconDecodeTask(Key iconKey, ImageView imageView) {
			mIconKey = iconKey;
			mImageView = new WeakReference<ImageView>(imageView);
		}

		@Override
		public void run() {
			Log.d(getClass(), "Decode Cached Image");
			final Bitmap iconBitmap = decodeCache(mIconKey);
			// The result is ignored, so a bitmap taken from the cache is not stored again.
			setImageBitmap(mIconKey, mImageView.get(), iconBitmap);
		}
	}

	private static class ImageSetter implements Runnable {
		private final Object mIconKey;
		private final WeakReference<ImageView> mImageView;
		private final Bitmap mBitmap;

		public ImageSetter(Key iconKey, ImageView imageView, Bitmap iconBitmap) {
			mIconKey = iconKey;
			mImageView = new WeakReference<ImageView>(imageView);
			mBitmap = iconBitmap;
		}

		@Override
		public void run() {
			final ImageView imageView = mImageView.get();
			// A collected view, or one whose tag now holds another key, gets no image, and the
			// bitmap is recycled.
			if (imageView != null && mIconKey.equals(imageView.getTag(R.id.icon_key))) {
				Log.d(getClass(), "Set Image");
				imageView.setImageBitmap(mBitmap);
				imageView.setTag(R.id.icon_key, null);
			} else {
				Log.d(getClass(), "Set No Image");
				mBitmap.recycle();
			}
		}
	}
}
