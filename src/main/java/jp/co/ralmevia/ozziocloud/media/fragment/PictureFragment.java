/*
 * Shows a cached or asset image. Once BaseMediaFragment reports that the view and the file are
 * ready, it runs a PictureLoader, displays the returned bitmap and releases it when the view is
 * destroyed.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.media.loader.PictureLoader;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class PictureFragment extends BaseMediaFragment implements
		LoaderManager.LoaderCallbacks<Bitmap> {
	
	/**
	 * Keeps a reference to the displayed bitmap so onDestroyView can recycle it.
	 */
	private Bitmap mPicture;
	private View mRootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d(getClass(), "onCreateView:" + this.toString());
		View v = inflater.inflate(R.layout.fragment_picture, container, false);
		mRootView = v;
		return v;
	}

	@Override
	protected void onCachePrepared() {
		
		Log.d(getClass(), "onCachePrepared:" + this.toString());
		startMediaDataLoader(this);
	}
	
	@Override
	public void onDestroyView() {
		
		Log.d(getClass(), "onDestroyView:" + this.toString());
		super.onDestroyView();
		// Destroys loader 0 before recycling, so no load delivers into the destroyed view. The
		// field then takes whatever recycleNoThrow returns.
		getLoaderManager().destroyLoader(0);
		mPicture = BitmapUtil.recycleNoThrow(mPicture);
	}

	@Override
	public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
		
		Log.d(getClass(), "onCreateLoader:" + this.toString());
		return new PictureLoader(getActivity(), getMediaFilePath(), isInAssets());
	}

	@Override
	public void onLoadFinished(Loader<Bitmap> loader, Bitmap result) {
		
		Log.d(getClass(), "onLoadFinished:" + this.toString());
		if (result == null) {
			PictureLoader picLoader = (PictureLoader)loader;
			Throwable loadError = picLoader.getLastError();
			// A null result with no error leaves the progress container visible. A null result
			// with an error goes to handleLoadError, which shows a message or closes the viewer on
			// out-of-memory.
			if (loadError == null) {
				return;
			}
			handleLoadError(loadError);
		} else {
			mPicture = result;
			FormUtil.setImageDrawable(mRootView, R.id.picture_image,
					new BitmapDrawable(getResources(), result));
		}
		setProgressVisible(false);
	}

	@Override
	public void onLoaderReset(Loader<Bitmap> loader) {
	}
}
