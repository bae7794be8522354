/*
 * Shows an audio file's album art as a page and offers an activity-level play button that opens an
 * AudioPlayerFragment. The button is guarded by a set of reasons, PREPARED (art shown) and VISIBLE
 * (page on screen), and appears only once both are removed. onCachePrepared starts an
 * AlbumArtLoader. onLoadFinished either sets the background, which unlocks PREPARED, or reports
 * the loader's error. onPageVisible unlocks VISIBLE, while onPageGone and onDestroyView add their
 * reasons back.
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.media.loader.AlbumArtLoader;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class AudioFragment extends BaseMediaFragment 
	implements LoaderManager.LoaderCallbacks<Bitmap> {

	/**
	 * Starts holding every Reason, so the button stays hidden until both conditions clear, in
	 * either order.
	 */
	private final Set<Reason> mPlayLock = new HashSet<Reason>(Arrays.asList(Reason.values()));

	private Bitmap mBackground;
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(getClass(), "onCreateView: " + toString());
		// Reuses the picture layout; the album art goes into its picture_image view.
		mRootView = inflater.inflate(R.layout.fragment_picture, container, false);
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRootView = null;
		// Stops loader 0, recycles the shown bitmap and re-locks PREPARED, so a recreated view
		// must load the art again before play is offered.
		getLoaderManager().destroyLoader(0);
		mBackground = BitmapUtil.recycleNoThrow(mBackground);
		Log.d(getClass(), "onDestroyView:" + toString());
		lockPlay(Reason.PREPARED);
	}

	@Override
	protected void onPageGone() {
		Log.d(getClass(), "onPageGone:" + toString());
		super.onPageGone();
		lockPlay(Reason.VISIBLE);
		// The play view lives in the activity rather than this fragment's layout, so it has to be
		// hidden explicitly when the page leaves.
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

	private void unlockPlay(Reason reason) {
		mPlayLock.remove(reason);
		// Example: if the art loads while the page is hidden, the set still holds VISIBLE and the
		// button stays hidden until onPageVisible empties it. The click listener is replaced on
		// every unlock.
		if (mPlayLock.isEmpty()) {
			View play = getActivity().findViewById(R.id.play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPlayMedia(
						Fragment.instantiate(
							getActivity(), 
							AudioPlayerFragment.class.getName(), 
							MediaPlayerFragment.createArgsForPlayer(getMediaFilePath(), isInAssets())));
				}
			});
		}
	}

	@Override
	protected void onCachePrepared() {
		Log.d(getClass(), "onCachePrepared:" + toString());
		startMediaDataLoader(this);
	}

	private void setBackground(Bitmap background) {
		// Only the first non-null bitmap is accepted; once mBackground is set, later calls do
		// nothing.
		if ((mBackground == null) && (background != null)) {
			// view already destroyed: discard the bitmap
			if (mRootView == null) {
				mBackground = BitmapUtil.recycleNoThrow(background);
			}
			else {
				mBackground = background;
				FormUtil.setImageDrawable(
					mRootView, 
					R.id.picture_image, 
					new BitmapDrawable(getResources(), mBackground));
				setProgressVisible(false);
				Log.d(getClass(), "setBackground:" + toString());
				unlockPlay(Reason.PREPARED);
			}
		}
	}

	@Override
	public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
		return new AlbumArtLoader(getActivity(), getMediaFilePath(), isInAssets());
	}

	@Override
	public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
		Log.d(getClass(), "onLoadFinished:" + toString());
		if (data == null) {
			Throwable error = ((AlbumArtLoader)loader).getLastError();
			// Null data with no recorded error returns early, leaving the progress indicator as it
			// is.
			if (error == null) return;
			handleLoadError(error);
		}
		else {
			setBackground(data);
		}
		setProgressVisible(false);
	}

	@Override
	public void onLoaderReset(Loader<Bitmap> loader) {
	}

	private static enum Reason {
		PREPARED, VISIBLE;
	}

}
