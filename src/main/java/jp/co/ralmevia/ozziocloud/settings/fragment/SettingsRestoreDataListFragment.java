/*
 * Shows the restorable backup snapshots of one device as a single-choice list and runs a restore
 * in two stages. Entries come either from fragment arguments built by createArgs or from the base
 * class loader. Choosing a row enables the restore button, which starts CollectCategoriesTask to
 * list the restorable categories. A category selection sheet and a confirmation sheet follow, and
 * then SettingsRestoreTask restores the chosen folders while onRestoreBegin updates a progress
 * sheet. Each task's onPostExecute stores its result in a field and clears a flag if presenting it
 * throws, so that onResume can present the stored result again.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ProgressSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SettingsRestoreConfigSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SettingsRestoreDetailSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

public class SettingsRestoreDataListFragment extends SettingsRestoreBaseFragment implements BackupSettingsHandle.OnRestoreProgressListener {
	private static final String ARG_ENTRIES = "entries";
	/**
	 * Set only when the entries arrived through arguments; onRestoreCancelled then pops the back
	 * stack to return to the previous screen.
	 */
	private boolean mCalledAfterLoaded;
	/**
	 * Row chosen through its checkbox; it stays null until onChoiceClick runs, and in that case
	 * onRestore finishes the activity.
	 */
	private SettingsRestoreItem mCurrentItem;
	private SettingsRestoreTask mSettingsRestoreTask;
	/**
	 * Together with mRestoredCount, this builds the "n of total" progress message; both are reset
	 * in startRestoration.
	 */
	private int mTotalRestoreCount;
	private int mRestoredCount;
	/**
	 * Created on the UI thread in startRestoration so that onRestoreBegin can post message updates
	 * to that thread, whichever thread the callback arrives on.
	 */
	private Handler mHandler;
	/**
	 * Progress sheet shared by both tasks; dismissProgress dismisses it and clears the field so
	 * that a second dismiss does nothing.
	 */
	private SheetFragment mProgress;

	// task flags
	public boolean isSettingsRestoreTask = true;
	/**
	 * Both flags start true and become false only in the catch blocks of the tasks' onPostExecute;
	 * onResume does nothing while both are still true.
	 */
	public boolean isCollectCategoriesTaskPostExecute = true;

	// Task
	private CollectCategoriesTask mCollectCategoriesTask;

	// Results
	private SettingsListResult<SettingsFolder> settingsListResult;
	/**
	 * Last restore result, kept so that onResume can present it again.
	 */
	private SettingsActionResult settingsActionResult;
	/**
	 * Written by the CollectCategoriesTask constructor and read by its onPostExecute and by
	 * onResume to rebuild the category selection.
	 */
	SettingsRestoreEntry mEntry = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(R.string.settings_restore_title);
		View rootView = inflater.inflate(R.layout.list_content_settings_restore, container, false);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.restore:
					// The listener does nothing while the button is disabled, that is before any
					// row has been chosen.
					if (v.isEnabled()) {
						onRestore();
					}
					break;

				// Only the cancel and restore views use this listener, so every other id is
				// treated as cancel.
				default:
					// Cancel
					onRestoreCancelled();
					break;
				}

			}
		};

		rootView.findViewById(R.id.cancel).setOnClickListener(listener);
		rootView.findViewById(R.id.restore).setOnClickListener(listener);
		// onChoiceClick enables the button once a row is checked.
		rootView.findViewById(R.id.restore).setEnabled(false);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if(isSettingsRestoreTask && isCollectCategoriesTaskPostExecute){
			return;
		}

		// Reached only after an onPostExecute threw, so the progress sheet that task would have
		// dismissed may still be showing.
		dismissProgress();

		// CollectCategories  doInBackground Succes
		if(!isCollectCategoriesTaskPostExecute) {

			if (settingsListResult.isEmpty()) {

				if(! settingsListResult.isSuccess()){
					Log.w(getClass(), settingsListResult.getErrorLog(getActivity()), settingsListResult.getCause());
					getSheetHelper().showError(getString(R.string.settings_task_failed_title, getTaskName()),
							settingsListResult.getErrorMessage(getActivity()), null);

				}else{
					getSheetHelper().showError(getString(R.string.settings_task_failed_title, getTaskName()),
							getString(R.string.error_settings_action_no_data), getString(R.string.error_settings_action_no_data_code), null);
				}


			} else {
				dismissProgress();
				showCategorySelection(mEntry, settingsListResult.getList());
			}

		}else if( !isSettingsRestoreTask ) {

			// Same handling as SettingsRestoreTask.onPostExecute, with dismissal of the result
			// sheet leading to onPostRestore.
			SheetHelper.OnDismissSheetListener listener = new SheetHelper.OnDismissSheetListener() {
				@Override
				public void onDissmissSheet() {
					onPostRestore();
			}};
			SettingsActionResultHandler handler = new SettingsActionResultHandler(getActivity(),
					R.string.settings_task_name_restore, getSheetHelper(), listener);
			handler.handleResult(settingsActionResult);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onPostActivityCreated();
	}
	
	protected void onPostActivityCreated() {
		Bundle args = getArguments();
		// Without an entries argument, loader 0 is started with this fragment as its callbacks,
		// and the loaded list reaches onLoadSuccess.
		if (args == null || !args.containsKey(ARG_ENTRIES)) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			mCalledAfterLoaded = true;
			
			// createArgs stored the entries as a SettingsRestoreEntry array, which is why this
			// cast holds.
			List<SettingsRestoreEntry> entries = Arrays.asList((SettingsRestoreEntry[]) args.getParcelableArray(ARG_ENTRIES));
			
			onLoadSuccess(entries);
		}
	}

	void onRestore() {
		if (mCurrentItem == null) {
			Log.w(getClass(), "Something Wrong");
			getActivity().finish();
		} else {
			startCollectCategories(mCurrentItem);
		}
	}

	protected final void startCollectCategories(SettingsRestoreEntry entry) {
		// A second tap while the task is RUNNING is ignored; a finished task is replaced by a new
		// one.
		if (mCollectCategoriesTask == null
				|| mCollectCategoriesTask.getStatus() != AsyncTask.Status.RUNNING) {
			mProgress = getSheetHelper()
					.showProgress("リストア準備中...");

			mCollectCategoriesTask = new CollectCategoriesTask(entry);
			mCollectCategoriesTask.execute();
		}
	}

	void showCategorySelection(final SettingsRestoreEntry entry,
							   final List<SettingsFolder> result) {

		showSheet(SettingsRestoreConfigSheetFragment.class,
				SettingsRestoreConfigSheetFragment.createArgs(result),
				"categorySelection", new OnSheetItemSelectListener() {

                    @Override
                    public void onSheetItemSelect(int resultCode,
                                                  Bundle resultData) {
                        // A result code of 0 means the user accepted the selection; any other code
                        // cancels.
                        if (resultCode == 0) {
                            ArrayList<SettingsFolder> categories = new ArrayList<SettingsFolder>(
                                    result);
                            boolean[] whichs = resultData
                                    .getBooleanArray("selectedItems");
                            // The walk runs backwards so that each removal doesn't shift indexes
                            // not yet visited. For example, flags {true, false, false} on [A, B,
                            // C] remove C and then B, leaving [A]. The flags array is indexed
                            // against the result list.
                            for (int i = whichs.length - 1; i >= 0; --i) {
                                if (!whichs[i]) {
                                    categories.remove(i);
                                }
                            }
                            showConfirmToRestore(entry, categories);
                        } else {
                            // Cancel
                            onRestoreCancelled();
                        }
                    }
                });
	}

	void showConfirmToRestore(final SettingsRestoreEntry entry,
			List<SettingsFolder> result) {

		// The selection is copied into a final array so the listener can pass it on as varargs.
		final SettingsFolder[] folders = result
				.toArray(new SettingsFolder[result.size()]);

		getSheetHelper().showConfirm(
				getString(R.string.settings_restore_confirmation_title),
				getString(R.string.settings_restore_confirmation_message), new OnSheetItemSelectListener() {

                    @Override
                    public void onSheetItemSelect(int resultCode,
                                                  Bundle resultData) {
                        if (resultCode == 0) {
                            startRestoration(entry, folders);
                        } else {
                            // Cancel
                            onRestoreCancelled();
                        }
                    }
                });
	}

	protected void onRestoreCancelled() {
		// When the list was loaded by the loader, cancelling leaves the list on screen and the
		// user can pick again.
		if(mCalledAfterLoaded){
			getFragmentManager().popBackStack();
		}
	}
	
	void startRestoration(SettingsRestoreEntry entry,
			SettingsFolder... settingsFolders) {
		if (mSettingsRestoreTask == null
				|| mSettingsRestoreTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTotalRestoreCount = settingsFolders.length;
			mRestoredCount = 0;
			// With no folders selected, a toast is shown and no task or progress sheet is started.
			if (mTotalRestoreCount == 0) {
				Toast.makeText(getActivity(), "対象の機能がありません",
						Toast.LENGTH_LONG).show();
			} else {
				mHandler = new Handler();
				mProgress = getSheetHelper().showProgress(
						"リストア中...");
				mSettingsRestoreTask = new SettingsRestoreTask(entry);
				mSettingsRestoreTask.execute(settingsFolders);
			}
		}
	}

	void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public void onRestoreBegin(SettingsSubCategory category) {
		// The counter goes up before the message is built, so with 3 folders the messages count 1,
		// 2 and 3 against 3.
		++mRestoredCount;

		final String message = getString(R.string.settings_task_progress_message,
				category.getDisplayName(), getString(R.string.settings_task_name_restore),
				mRestoredCount, mTotalRestoreCount);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				updateMessage(message);
			}
		});
	}

	void updateMessage(final String message) {
		// The sheet is passed to the static setter, which receives null once dismissProgress has
		// run.
		ProgressSheetFragment.setMessage(mProgress, message);
	}

	protected void onPostRestore(){
		getActivity().finish();
	}

	@Override
	protected void onLoadSuccess(List<SettingsRestoreEntry> data) {
		// Each entry is wrapped in an item that keeps the row's checked state, in load order.
		SettingsRestoreItem[] items = new SettingsRestoreItem[data.size()];
		int i = 0;
		for (SettingsRestoreEntry entry : data) {
			items[i++] = new SettingsRestoreItem(entry);
		}

		SettingsRestoreItemAdapter adapter = new SettingsRestoreItemAdapter(getActivity(), items);
		setListAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<List<SettingsRestoreEntry>> loader) {
		// With the data gone, no row can be chosen, so the restore button is disabled again.
		setListAdapter(null);
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.restore).setEnabled(false);
		}
	}

	void onChoiceClick(SettingsRestoreItem item) {
		mCurrentItem = item;
		getView().findViewById(R.id.restore).setEnabled(true);
	}

	void onDetailClick(SettingsRestoreItem item) {
		showSheet(SettingsRestoreDetailSheetFragment.class, 
				SettingsRestoreDetailSheetFragment.createArgs(item.getSnapshotFolder()),
				"detail", null);
	}

	/**
	 * The list becomes a parcelable array under ARG_ENTRIES, which onPostActivityCreated reads
	 * back.
	 */
	public static Bundle createArgs(List<SettingsRestoreEntry> entries) {
		return new BundleBuilder()
				.putParcelableArray(ARG_ENTRIES, entries.toArray(new SettingsRestoreEntry[entries.size()]))
				.build();
	}

	/**
	 * Copy of an entry with a mutable checked flag for the adapter; mCurrentItem is passed as the
	 * entry to restore.
	 */
	static class SettingsRestoreItem extends SettingsRestoreEntry {

		public boolean checked;

		public SettingsRestoreItem(SettingsRestoreEntry backupEntry) {
			super(backupEntry);
		}

	}

	static class ViewHolder {
		public TextView nameView;
		public TextView infoView;
		public CompoundButton checkView;
		public Button detailButton;
	}

	private class SettingsRestoreItemAdapter extends
			AbstractListAdapter<SettingsRestoreItem, ViewHolder> {

		public SettingsRestoreItemAdapter(Context context,
				SettingsRestoreItem[] objects) {
			super(context, objects);
		}

		@Override
		protected int getViewLayoutId() {
			return R.layout.list_item_restore_data;
		}

		@Override
		protected ViewHolder onCreateViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(android.R.id.text1);
			holder.infoView = (TextView) convertView
					.findViewById(android.R.id.text2);
			holder.checkView = (CompoundButton) convertView
					.findViewById(android.R.id.checkbox);
			// The two listeners are shared by all rows; each finds its item through the view tag
			// set in onPrepareView.
			holder.checkView.setOnClickListener(mOnChoiceListener);
			holder.detailButton = (Button) convertView
					.findViewById(android.R.id.button1);
			holder.detailButton.setOnClickListener(mOnDetailListener);
			return holder;
		}

		@Override
		protected void onPrepareView(SettingsRestoreItem item, View convertView,
				ViewHolder holder) {
			holder.nameView.setText(item.getDisplayName());
			holder.infoView
					.setText(item.getSnapshotFolder().isCreatedManually() ? getString(R.string.manually)
							: getString(R.string.automatically));
			// Recycled views are reset from the item's own flag so that a check mark doesn't carry
			// over to another row.
			holder.checkView.setChecked(item.checked);
			holder.checkView.setTag(item);
			holder.detailButton.setTag(item);
		}

		/**
		 * Enforces single choice: it remembers the last checked item, ignores a click on that same
		 * item, unchecks the previous item, checks the new one and redraws the list.
		 */
		private final View.OnClickListener mOnChoiceListener = new View.OnClickListener() {
			private SettingsRestoreItem mItem;
			
			@Override
			public void onClick(View v) {
				SettingsRestoreItem item = (SettingsRestoreItem) v.getTag();
				if (mItem != null) {
					if (mItem == item) {
						return;
					}
					
					mItem.checked = false;
				}
				
				mItem = item;
				item.checked = true;
				onChoiceClick(item);
				notifyDataSetChanged();
			}
		};

		private final View.OnClickListener mOnDetailListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsRestoreItem item = (SettingsRestoreItem) v.getTag();
				onDetailClick(item);
			}
		};
	}

	private class SettingsRestoreTask extends
			AsyncTask<SettingsFolder, Void, SettingsActionResult> {
		private final SettingsRestoreEntry mEntry;

		public SettingsRestoreTask(SettingsRestoreEntry entry) {
			this.mEntry = entry;
		}

		@Override
		protected SettingsActionResult doInBackground(
				SettingsFolder... params) {
			// This runs on the worker thread; the fragment itself is passed as the progress
			// listener, so onRestoreBegin fires once for each folder started.
			return Universe
					.getInstance()
					.getCloudClient()
					.getBackupSettingsHandle()
					.restoreSettings(mEntry, SettingsRestoreDataListFragment.this, params);
		}

		@Override
		protected void onPostExecute(SettingsActionResult result) {

			// Stored first so that the result survives even if presenting it below throws.
			settingsActionResult = result; // Save for onResume()

			try{
			SheetHelper.OnDismissSheetListener listener = new SheetHelper.OnDismissSheetListener() {
				@Override
				public void onDissmissSheet() {
					onPostRestore();
				}
			};
			SettingsActionResultHandler handler = new SettingsActionResultHandler(
					getActivity(), R.string.settings_task_name_restore,
					getSheetHelper(), listener);
			handler.handleResult(result); 
		
			}catch(Exception e){
				// A failure here leaves the result sheet unshown; clearing the flag makes onResume
				// present settingsActionResult.
				isSettingsRestoreTask = false;
			}
		}

	}

	private class CollectCategoriesTask extends
			AsyncTask<Void, Void, SettingsListResult<SettingsFolder>> {
		/**
		 * There is no field of its own: the entry goes into the fragment's mEntry.
		 */
		public CollectCategoriesTask(SettingsRestoreEntry entry) {
			mEntry = entry;
		}

		@Override
		protected SettingsListResult<SettingsFolder> doInBackground(Void... params) {
			SettingsListResult<SettingsFolder> settingList = Universe.getInstance()
					.getCloudClient().getBackupSettingsHandle()
					.listRestorableCategories(mEntry);
			// ブックマークへのバックアップがあった場合はリストアしない
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On API 23 and above, folders whose sub-category cloud name is "bookmark" are
				// removed from the result list in place.
				for(int i=0;i<settingList.getList().size();i++)
				{
				if(settingList.getList().get(i).getSubCategory().getCloudName().equals("bookmark"))
				  {
					settingList.getList().remove(i);
				  }
				}
			}
			return settingList;
		}

		@Override
		protected void onPostExecute(SettingsListResult<SettingsFolder> result) {
			settingsListResult = result; // Save for onResume()

			try{
			// An empty list is treated as failure. An unsuccessful result is logged and its own
			// message shown; a successful but empty result shows the no-data error with its code.
			if (result.isEmpty()) {

				dismissProgress();

				if(! result.isSuccess()){
					Log.w(getClass(), result.getErrorLog(getActivity()), result.getCause());
					getSheetHelper().showError(getString(R.string.settings_task_failed_title, getTaskName()),
							result.getErrorMessage(getActivity()), null);

				}else{
					getSheetHelper().showError(getString(R.string.settings_task_failed_title, getTaskName()),
							getString(R.string.error_settings_action_no_data), getString(R.string.error_settings_action_no_data_code), null);
				}


			} else {
				dismissProgress();
				showCategorySelection(mEntry, result.getList());
			}

			}catch(Exception e){
				// onResume will then present settingsListResult, including the category selection
				// when the list isn't empty.
				isCollectCategoriesTaskPostExecute = false;
			}
		}

	}

}
