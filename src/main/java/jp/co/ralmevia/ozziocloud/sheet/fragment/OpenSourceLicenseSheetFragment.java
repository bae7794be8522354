/*
 * Shows open-source license text in a titled sheet, loaded off the main thread. onCreateView
 * builds the title holder and inserts the license content layout into its content frame.
 * onActivityCreated shows the progress view and starts loader 0. LicenseLoader joins a header with
 * each file under the assets licenses folder. onLoadFinished hides the progress view and shows the
 * text, or on null shows a toast and closes the sheet.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;

public class OpenSourceLicenseSheetFragment extends SheetFragment implements
		LoaderManager.LoaderCallbacks<String> {

	private View mProgress;
	private TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.abs__dialog_title_holo, container, false);

        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.open_source_license_title);

        FrameLayout contentContainer = (FrameLayout) view.findViewById(R.id.abs__content);
        View listContainer = inflater.inflate(R.layout.fragment_open_source_license_sheet, contentContainer, false);
        mTextView = (TextView) listContainer.findViewById(android.R.id.text1);
        mProgress = listContainer.findViewById(R.id.progressContainer);

        contentContainer.addView(listContainer);

        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Both mProgress and the loader callbacks need the views made in onCreateView, which runs
    	// before this method.
    	super.onActivityCreated(savedInstanceState);
    	mProgress.setVisibility(View.VISIBLE);
    	getLoaderManager().initLoader(0, /* args= */ null, this);
    }

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return new LicenseLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		mProgress.setVisibility(View.GONE);
		if (data == null) {
			Toast.makeText(getActivity(), "内容の取得に失敗しました", Toast.LENGTH_LONG)
					.show();
			// The dismiss is posted rather than called here. Android does not allow fragment
			// transactions to be committed from inside onLoadFinished.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		} else {
			mTextView.setText(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
		
	}

	public static class LicenseLoader extends BaseLoader<String> {

        private static final String LICENSES_DIR = "licenses";

		public LicenseLoader(Context context) {
			super(context);
		}

		@Override
		public String loadInBackground() {
			// Each asset file is added after a line of dashes, below the header text, in the order
			// AssetManager.list returns them.
			StringBuilder buf = new StringBuilder();
			buf.append(getContext().getString(R.string.open_source_license_header));

			Context context = getContext();

			try {
				AssetManager assetManager = context.getAssets();
				String[] names = assetManager.list(LICENSES_DIR);
				for (String name : names) {
					String text = AssetsUtil.loadText(assetManager, new File(
							LICENSES_DIR, name).getPath());
					buf.append("\n----------------\n").append(text);
				}
			} catch (IOException e) {
				Log.w(getClass(), "", e);
			}
			return buf.toString();
		}
	}

}
