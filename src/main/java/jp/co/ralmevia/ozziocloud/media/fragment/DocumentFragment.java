/*
 * Shows a cached or asset file as text. Once BaseMediaFragment reports that the view and the file
 * are ready, it runs a DocumentLoader and puts the result into the document text view.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.media.loader.DocumentLoader;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class DocumentFragment extends BaseMediaFragment implements
		LoaderManager.LoaderCallbacks<CharSequence> {
	
	private View mRootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_document, container, false);
		mRootView = v;
		return v;
	}

	@Override
	protected void onCachePrepared() {
		startMediaDataLoader(this);
	}
	
	@Override
	public Loader<CharSequence> onCreateLoader(int id, Bundle args) {
		return new DocumentLoader(getActivity(), getMediaFilePath(), isInAssets());
	}

	@Override
	public void onLoadFinished(Loader<CharSequence> loader, CharSequence result) {
		
		// A null result with no recorded error returns early, so the progress container stays
		// visible. A null result with an error is passed to handleLoadError.
		if (result == null) {
			DocumentLoader docLoader = (DocumentLoader)loader;
			Throwable loadError = docLoader.getLastError();
			if (loadError == null) {
				return;
			}
			handleLoadError(loadError);
		} else {
			FormUtil.setText(mRootView, R.id.document_text, result);
			FormUtil.setVisibility(mRootView, R.id.document_text, View.VISIBLE);
		}
		setProgressVisible(false);
	}

	@Override
	public void onLoaderReset(Loader<CharSequence> loader) {
	}
}
