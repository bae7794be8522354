/*
 * Shows a still thumbnail for a video page and controls the activity's shared play button, which
 * only appears once the thumbnail is displayed and the page is visible. onCachePrepared resolves
 * the video to a local file, copying asset videos into the external cache, and then starts the
 * loader. onCreateLoader reads mVideoFile, so the file must be resolved before the loader is
 * created. onLoadFinished passes the bitmap to setBackground, which unlocks PREPARED.
 * onPageVisible unlocks VISIBLE, while onPageGone and onDestroyView put reasons back.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.media.loader.VideoThumbnailLoader;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class VideoFragment extends BaseMediaFragment implements
		LoaderManager.LoaderCallbacks<Bitmap> {

	private File mVideoFile;

	private Bitmap mBackground;

	private View mRootView;

	/**
	 * Starts with every Reason locked, so both the thumbnail unlock and the visibility unlock must
	 * happen before the play button can appear.
	 */
	private final Set<Reason> mPlayLock = new HashSet<Reason>(
			Arrays.asList(Reason.values()));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_picture, container, false);
		mRootView = rootView;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRootView = null;
		getLoaderManager().destroyLoader(0);
		// setBackground only accepts a new bitmap while mBackground is null, so this field matters
		// for a recreated view.
		mBackground = BitmapUtil.recycleNoThrow(mBackground);
		// Re-locks PREPARED so a recreated view has to show its thumbnail again before play is
		// offered.
		lockPlay(Reason.PREPARED);
	}

	@Override
	protected void onPageGone() {
		Log.d(getClass(), "onPageGone:" + toString());
		super.onPageGone();
		lockPlay(Reason.VISIBLE);
		// lockPlay only records the reason and never hides anything, so the shared button has to
		// be hidden here.
		getActivity().findViewById(R.id.play).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPageVisible() {
		Log.d(getClass(), "onPageVisible:" + toString());
		super.onPageVisible();
		unlockPlay(Reason.VISIBLE);
	}

	private void lockPlay(Reason reason) {
		mPlayLock.add(reason);
	}

	/**
	 * Removing a reason that is already absent does nothing, and the click listener is installed
	 * again each time the set becomes empty.
	 */
	private void unlockPlay(Reason reason) {
		mPlayLock.remove(reason);
		if (mPlayLock.isEmpty()) {
			View v = getActivity().findViewById(R.id.play);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPlayMedia(Fragment.instantiate(getActivity(),
							VideoPlayerFragment.class.getName(),
							MediaPlayerFragment.createArgsForPlayer(
									getMediaFilePath(), isInAssets())));
				}
			});
		}
	}

	@Override
	protected void onCachePrepared() {
		final String mediaFilePath = getMediaFilePath();
		if (isInAssets()) {
			File dir = new File(getActivity().getExternalCacheDir(), "Movies");
			dir.mkdirs();
			mVideoFile = new File(dir, new File(mediaFilePath).getName());
			if (!mVideoFile.exists()) {
				AssetsUtil.duplicateToExternal(getActivity().getAssets(),
						mediaFilePath, mVideoFile);
			}
		} else {
			mVideoFile = new File(mediaFilePath);
		}

		startMediaDataLoader(this);
	}

	@Override
	public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
		return new VideoThumbnailLoader(getActivity(),
				mVideoFile.getAbsolutePath(), isInAssets());
	}

	/**
	 * Only the first non-null bitmap is kept; if the view is already gone, the bitmap is recycled
	 * instead of shown, and PREPARED stays locked.
	 */
	private void setBackground(Bitmap bitmap) {
		if (mBackground == null && bitmap != null) {
			if (mRootView == null) {
				mBackground = BitmapUtil.recycleNoThrow(bitmap);
			} else {
				mBackground = bitmap;
				FormUtil.setImageDrawable(
						mRootView,
						R.id.picture_image,
						new BitmapDrawable(getResources(),
								mBackground));
				setProgressVisible(false);
				unlockPlay(Reason.PREPARED);
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
		Log.d(getClass(), "onLoadFinished:" + toString());
		// A null result with no recorded error leaves the progress indicator as it is.
		if (data == null) {
			Throwable lastError = ((VideoThumbnailLoader) loader)
					.getLastError();
			if (lastError != null) {
				handleLoadError(lastError);
				setProgressVisible(false);
			}
		} else {
			setBackground(data);
			setProgressVisible(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<Bitmap> loader) {
	}

	private static enum Reason {
		PREPARED, VISIBLE;
	}

}
