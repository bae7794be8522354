/*
 * Shows which importable settings categories a chosen backup snapshot contains. After an online
 * check, a loader asks the cloud client for the snapshot's restorable categories in the
 * background. onLoadFinished then either toasts the loader's error and closes the sheet, or fills
 * a two-column table with each category name and a success or failure mark. The snapshot travels
 * as a serializable argument from createArgs to onCreateLoader.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRestoreFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class SettingsRestoreDetailSheetFragment extends SheetFragment implements LoaderManager.LoaderCallbacks<List<SettingsFolder>> {

	private static final String ARG_SNAPSHOT_FOLDER = "snapshotFolder";

	private TableLayout mDetailView;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_restore_detail_sheet, container
				, false);

		mDetailView = (TableLayout)rootView.findViewById(R.id.detail);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When offline, the sheet closes before any loader starts, so mHandler stays null and
		// nothing is loaded.
		if(!new CloudOnlineVerifier(getActivity()).verifyOnline()) {
			dismiss();
			return;
		}
		mHandler = new Handler();
		// Uses loader id 0 with the fragment arguments; onCreateLoader reads the snapshot folder
		// from them.
		getLoaderManager().initLoader(0, getArguments(), this);
	}

	public static Bundle createArgs(SettingsRestoreFolder snapshotFolder) {
		return new BundleBuilder()
							.putSerializable(ARG_SNAPSHOT_FOLDER, snapshotFolder)
						.build();
	}

	/**
	 * Returns the folder list on success and null on failure, keeping the error text for the
	 * fragment to read.
	 */
	public static class SettingsRestoreDetailLoader extends BaseLoader<List<SettingsFolder>> {

		private final SettingsRestoreFolder mSnapshotFolder;
		private String mErrorMessage;

		public SettingsRestoreDetailLoader(Context context, SettingsRestoreFolder snapshotFolder) {
			super(context);
			mSnapshotFolder = snapshotFolder;
		}

		@Override
		public List<SettingsFolder> loadInBackground() {
			List<SettingsFolder> list = null;
			// Wraps the snapshot folder in an entry with a null first value, because
			// listRestorableCategories takes an entry.
			SettingsRestoreEntry dummyEntry = new SettingsRestoreEntry(null,  mSnapshotFolder);
			SettingsListResult<SettingsFolder> result = Universe.getInstance().getCloudClient()
												.getBackupSettingsHandle().listRestorableCategories(dummyEntry);
			if(!result.isSuccess()) {
				// On failure the error and its cause are logged and list stays null, which
				// onLoadFinished treats as the error signal.
				Log.w(getClass(), result.getErrorLog(getContext()), result.getCause());
				mErrorMessage = result.getErrorMessage(getContext());
			} else {
				list = result.getList();
			}
			return list;
		}

		public String getErrorMessage() {
			return mErrorMessage;
		}
	}

	@Override
	public Loader<List<SettingsFolder>> onCreateLoader(int id, Bundle args) {
		return new SettingsRestoreDetailLoader(getActivity(), (SettingsRestoreFolder)args.getSerializable(ARG_SNAPSHOT_FOLDER));
	}

	@Override
	public void onLoadFinished(Loader<List<SettingsFolder>> loader,
			List<SettingsFolder> data) {
		if(data == null) {
			// The cast holds because onCreateLoader creates only SettingsRestoreDetailLoader.
			String message = ((SettingsRestoreDetailLoader)loader).getErrorMessage();
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			// Dismissal is posted through the handler rather than run inside the loader callback.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			});
		} else {
			// Clears rows from any earlier delivery so a reload does not stack duplicate rows.
			mDetailView.removeAllViews();

			List<SettingsCategory> allRestorableCategories = SettingsCategory.listImportables();
			Set<SettingsCategory> existanceCategories = new HashSet<SettingsCategory>(allRestorableCategories.size());

			for(SettingsFolder folder : data) {
				existanceCategories.add(folder.getSubCategory().getSettingsCategory());
			}

			for(SettingsCategory category : allRestorableCategories) {
				// The category whose cloud name is "browser" gets no row on API 23 (Android 6.0)
				// and later.
				if(category.getCloudName().equals("browser") && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					continue;
				}
				TableRow tr = new TableRow(getActivity());
				TextView titleView = new TextView(getActivity());
				titleView.setText(category.getDisplayName());
				tr.addView(titleView);

				TextView existanceView = new TextView(getActivity());
				// If the snapshot holds folders for two of five listed categories, those two rows
				// show the success mark and the other three show the failure mark.
				existanceView.setText(existanceCategories.contains(category)
						? getString(R.string.success_mark)
						: getString(R.string.failure_mark));
				tr.addView(existanceView);
				mDetailView.addView(tr);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<SettingsFolder>> loader) {
	}

}
