/*
 * Shared base for viewer pages that show one cloud or asset file. It finds the local file to show,
 * waits until both the view exists and that file is cached, and then calls onCachePrepared so the
 * subclass can start loading. mCachePreparedLock holds the conditions still pending, and
 * notifyCachePrepared clears them one at a time. While the file is uncached, a cache broadcast
 * receiver and a Handler poll with a doubling delay race to report it, and tidyWaitingForCache
 * stops both. The class also handles the share, download and delete menu actions and the sheet
 * callbacks that follow them.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.LocalFilesActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerMode;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.local.fragment.ExternalFilesForDownloadFragment;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

abstract class BaseMediaFragment extends MediaFragment implements
		SheetHelper.OnSheetResultListener, SheetHelper.OnShareResultListener<FileInfo> {
	
	private static final String KEY_CACHE_TASK = "cacheTask";
	private static final String KEY_VIEW_CREATED = "viewCreated";
	/**
	 * Keys of the conditions still pending before onCachePrepared may run. An empty list means the
	 * view exists and the local file is ready, and sharing also checks for this.
	 */
	private final List<String> mCachePreparedLock = new ArrayList<String>();
	
	private static final long CACHE_WATCHING_INITIAL_DELAY = 1 * 1000;
	private static final long CACHE_WATCHING_MAX_DURATION = 15 * 1000;
	/**
	 * Delay in milliseconds before the first recheck of the cache, which onCreate posts.
	 */
	private static final int CACHING_PROGRESS_DELAY = 500;
	
	private boolean mIsInAssets;
	private String mCloudFilePath;
	private String mFileName;
	private String mMediaFilePath;
	private Handler mHandler;
	private Runnable mCacheTaskWatcher;
	/**
	 * State for the doubling poll: mDelayTime is the next wait, mPreviousDelayTime is the last
	 * wait, and mTotalDelay is their running sum, which is compared against
	 * CACHE_WATCHING_MAX_DURATION.
	 */
	private long mPreviousDelayTime;
	private long mDelayTime;
	private long mTotalDelay;
	private static final int REQUEST_DOWNLOAD_FILE_TO = 0;
	private BroadcastReceiver mMediaCacheTaskReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		
		Bundle args = getArguments();
		mCloudFilePath = args.getString(ARG_CLOUD_PATH);
		// A missing cloud path means asset mode. mCloudFilePath then takes the asset path as well,
		// so later lookups keyed by it still get a value.
		if (mCloudFilePath == null) {
			mIsInAssets = true;
			mMediaFilePath = args.getString(ARG_ASSETS_PATH);
			mCloudFilePath = mMediaFilePath;
		} else {
			mMediaFilePath = getCachedPath(mCloudFilePath);
		}
		mFileName = args.getString(ARG_FILE_NAME);

		mCachePreparedLock.add(KEY_VIEW_CREATED);
		getSheetHelper().setOnSheetResultListener(this);
		
		// Only an uncached file adds the cache condition. waitForCacheTask checks the cache again
		// 500 ms later.
		if (mMediaFilePath == null) {
			mHandler = new Handler();
			mCachePreparedLock.add(KEY_CACHE_TASK);
	        mCacheTaskWatcher = new Runnable() {
				@Override
				public void run() {
					waitForCacheTask();
				}
	        };
	        mHandler.postDelayed(mCacheTaskWatcher, CACHING_PROGRESS_DELAY);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Handles the result of the download picker started by onItemActionDownload. The picker's
		// result code is passed to the host activity, which then closes.
		switch (requestCode) {
		case REQUEST_DOWNLOAD_FILE_TO:
			getActivity().setResult(resultCode);
			getActivity().finish();
	        break;
		default:
	        super.onActivityResult(requestCode, resultCode, data);
	        break;
		}
	}
	
	/**
	 * Runs once from the Handler and is skipped while the fragment is leaving. If the file is
	 * still uncached, it registers for cache broadcasts and starts polling, and whichever reports
	 * first wins.
	 */
	void waitForCacheTask() {
		
		if (isDetached() || isRemoving()) {
			return;
		}
		
		mMediaFilePath = getCachedPath(mCloudFilePath);
		if (mMediaFilePath != null) {
			notifyCachePrepared(KEY_CACHE_TASK);
			return;
		}
		mMediaCacheTaskReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("jp.co.ralmevia.ozziocloud.intent.action.CACHE".equals(action)) {
					onActionCache(new MediaTaskIntent.Getter(intent));
				}
			}
		};
		getActivity().registerReceiver(mMediaCacheTaskReceiver,
				new IntentFilter("jp.co.ralmevia.ozziocloud.intent.action.CACHE"));
		
		mDelayTime = CACHE_WATCHING_INITIAL_DELAY;
		mPreviousDelayTime = mDelayTime;
		mTotalDelay = mDelayTime;
		mCacheTaskWatcher = new Runnable() {
			@Override
			public void run() {
				onActionCache(null);
			}
		};
		mHandler.postDelayed(mCacheTaskWatcher, mDelayTime);
	}
	
	@Override
	public void onDestroy() {
		tidyWaitingForCache();
		super.onDestroy();
	}
	
	/**
	 * A null argument means a poll tick, and a non-null argument means a cache broadcast. Both
	 * paths read the cache path again before deciding.
	 */
	void onActionCache(MediaTaskIntent.Getter imageIntent) {
		mMediaFilePath = getCachedPath(mCloudFilePath);
		if (imageIntent == null) {
			if (mMediaFilePath != null) {
				tidyWaitingForCache();
				notifyCachePrepared(KEY_CACHE_TASK);
			} else if (mTotalDelay < CACHE_WATCHING_MAX_DURATION) {
				// The delay doubles on each retry: 1000 becomes 2000 with a total of 3000, then
				// 4000 (total 7000), then 8000 (total 15000). The check at 15 s finds the total no
				// longer below the limit, so it gives up with an error toast.
				mDelayTime += mPreviousDelayTime;
				mPreviousDelayTime = mDelayTime;
				mTotalDelay += mDelayTime;
				mHandler.postDelayed(mCacheTaskWatcher, mDelayTime);
			} else {
				tidyWaitingForCache();
				setProgressVisible(false);
				Toast.makeText(getActivity(),
						"再生の準備中に問題が発生しました",
					Toast.LENGTH_LONG).show();
			}
		} else {
			String cloudPathToFile = imageIntent.getCloudPathToFile();
			// Broadcasts about other files are ignored, and the watchers stay active.
			if (!mCloudFilePath.equals(cloudPathToFile)) {
				return;
			}
			
			tidyWaitingForCache();
			notifyCachePrepared(KEY_CACHE_TASK);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifyCachePrepared(KEY_VIEW_CREATED);
	}
	
	/**
	 * Each handle is nulled once released, so later calls from onActionCache and onDestroy do
	 * nothing more.
	 */
	private void tidyWaitingForCache() {
		if (mHandler != null && mCacheTaskWatcher != null) {
			mHandler.removeCallbacks(mCacheTaskWatcher);
			mCacheTaskWatcher = null;
		}
		if (mMediaCacheTaskReceiver != null) {
			getActivity().unregisterReceiver(mMediaCacheTaskReceiver);
			mMediaCacheTaskReceiver = null;
		}
	}
	
	/**
	 * When no conditions remain, the subclass starts loading. If the view appears while the cache
	 * is still pending, the progress container is shown until a subclass hides it.
	 */
	private void notifyCachePrepared(String key) {
		mCachePreparedLock.remove(key);
		if (mCachePreparedLock.isEmpty()) {
			onCachePrepared();
		} else if (KEY_VIEW_CREATED.equals(key)) {
			setProgressVisible(true);
		}
	}
	
	protected abstract void onCachePrepared();
	
	protected final void setProgressVisible(boolean visible) {
		View view = getView();
		if (view == null) {
			Log.w(getClass(), "Unexpected setProgressVisible:" + visible);
			return;
		}
		
		View progress = view.findViewById(R.id.progressContainer);
		if (progress != null) {
			progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	protected final String getMediaFilePath() {
		return mMediaFilePath;
	}

	protected final boolean isInAssets() {
		return mIsInAssets;
	}
	
	protected final void notifyFatalError() {
		ErrorUtil.showToast(getActivity(), R.string.error_fatal,
				R.string.error_other_code);
		getActivity().finish();
	}
	
	@Override
	public void notifyMenuItemSelected(int itemId) {
		
		switch (itemId) {
		case R.id.menu_share:
			showShareSheet();
			break;
		case R.id.menu_download:
			onItemActionDownload();
			break;
		case R.id.menu_delete:
			// The delete target is the viewer's current directory plus the file name. A file ID of
			// zero goes to the confirmation sheet and comes back in onDeleteOk.
			File deleteFile = new File(getMediaViewerContext().getDirPathToView(), mFileName);
			getSheetHelper().showConfirmDelete(
				deleteFile.getPath(), BigInteger.ZERO);
			break;
		default:
			break;
		}
	}
	
    /**
     * Opens the local file picker rooted at external storage in download mode, carrying the cloud
     * path to download.
     */
    private void onItemActionDownload() {
    	String localStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ExternalFilesForDownloadFragment.ArgumentsBuilder builder = new ExternalFilesForDownloadFragment.ArgumentsBuilder();
		builder.setPathSegment(new PathSegment(localStoragePath, getString(R.string.source_local_storage)));
		builder.setDownloadFilePath(mCloudFilePath);
		Intent intent = LocalFilesActivity.createIntent(getActivity(), ExternalFilesForDownloadFragment.class,
				builder.build(), localStoragePath, ExplorerMode.DOWNLOAD);
		this.startActivityForResult(intent, REQUEST_DOWNLOAD_FILE_TO);
    }
    
	@Override
	public void onFileAction(FileInfoItem file, int actionId) {
		// SheetHelper.OnSheetResultListener
	}

	@Override
	public void onDeleteOk(String dirPath, BigInteger fileId) {
		// Starts the cloud dispose task for the confirmed path and ID, then closes the viewer
		// without waiting for the task.
		Activity context = getActivity();
		context.startService(CloudTaskIntent.createIntentToDispose(
				context, dirPath, fileId));
		context.finish();
	}

	@Override
	public void onDeleteCollectionOk(String[] dirPaths, BigInteger[] fileIds) {
		// SheetHelper.OnSheetResultListener
	}

	@Override
	public void onSortChanged() {
		// SheetHelper.OnSheetResultListener
	}
	
	private void showShareSheet() {
		
		if (mCachePreparedLock.isEmpty()) {
			FileInfo info = getMediaViewerContext().getFileInfo(mCloudFilePath);
			getSheetHelper().showShareSheet(this, info);
		} else {
			Toast.makeText(getActivity(), 
					"読み込み完了まで共有できません",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Maps a cloud path to its local cached content path through the file info and a repository
	 * key. On any exception it finishes the host activity and returns null, and callers treat null
	 * as not yet cached.
	 */
	private String getCachedPath(String cloudFilePath) {
		try {
			FileInfo info = getMediaViewerContext().getFileInfo(cloudFilePath);
			CloudFilesDataRepository repository = getCloudFilesRepository();
			return repository.getContentPath(CloudFilesDataRepository.forKey(info));
		} catch (Exception e) {
			getActivity().finish();
		}
		return null;
	}
	
	private CloudFilesDataRepository getCloudFilesRepository() {
		return OzzioCloudApplication
				.getCloudFilesDataRepository(getActivity().getApplication());
	}

	@Override
	protected void onPageVisible() {
		// Template method
	}

	@Override
	protected void onPageGone() {
		// Template method
	}
	
	/**
	 * Loader ID 0 serves the page's single data load. A missing or abandoned loader is created,
	 * and an existing one is restarted so it rebuilds from the current path. forceLoad makes it
	 * run at once in both cases.
	 */
	protected final <D> void startMediaDataLoader(LoaderManager.LoaderCallbacks<D> callback) {
		Loader<Object> loader = getLoaderManager().getLoader(0);
		if (loader == null || loader.isAbandoned()) {
			getLoaderManager().initLoader(0, null, callback).forceLoad();
		} else {
			getLoaderManager().restartLoader(0, null, callback).forceLoad();
		}
	}
	
	protected final void setEmptyText(String text) {
		View rootView = getView();
		if (rootView == null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
			getActivity().finish();
		} else {
			FormUtil.setText(rootView, android.R.id.empty, text);
			FormUtil.setVisibility(rootView, android.R.id.empty, View.VISIBLE);
		}
	}
	
	protected final void handleLoadError(Throwable error) {
		// An out-of-memory error closes the viewer with a toast. Any other error, or null, shows
		// an in-page message, or a toast and close if the view is gone.
		if (error == null || !(error instanceof OutOfMemoryError)) {
			setEmptyText("データの表示に失敗しました");
		} else {
			ErrorUtil.showToast(getActivity(), R.string.error_outofmemory,
					R.string.error_outofmemory_code);
			getActivity().finish();
		}
	}
	
	@Override
	public void onShareLink(FileInfo info) {
		Intent intent = ActionDispatchActivity.createIntentForShareLink(
				getActivity(), info);
		startActivity(intent);
	}

	@Override
	public void onShareOpenAnother(FileInfo info) {
		if (mMediaFilePath == null) {
			Toast.makeText(getActivity(), 
					"データの取得に失敗しました",
					Toast.LENGTH_LONG).show();
			return;
		}
		MediaClient client = Universe.getInstance().getMediaClient();
		File sourcePicture = new File(mMediaFilePath);
		File copy = client.copyMediaToShare(sourcePicture);
		client.openInAnotherApp(copy, Intent.ACTION_SEND);
	}

	@Override
	public void onSharePutIntoGallery(FileInfo info) {
		// Copies the cached file, moves the copy into the gallery folder under the same name and
		// registers it there. Each step that yields null stops with an error toast.
		MediaClient client = Universe.getInstance().getMediaClient();
		File sourcePicture = new File(mMediaFilePath);
		File copy = client.copyMediaToShare(sourcePicture);
		if (copy == null) {
			ErrorUtil.showToast(getActivity(),
					R.string.error_put_into_gallery,
					R.string.error_external_storage_unmodifiable_code);
			return;
		}
		File file = client.getFileToShare(MediaClient.DIRNAME_FOR_GALLERY, copy.getName());
		if (file == null) {
			ErrorUtil.showToast(getActivity(),
					R.string.error_put_into_gallery,
					R.string.error_external_storage_unmodifiable_code);
			return;
		}
		copy.renameTo(file);
		client.addToGallery(file);
		Toast.makeText(getActivity(),
				R.string.media_put_into_gallery, Toast.LENGTH_LONG).show();
	}
}
