/*
 * Shows the cloud trash in a list and lets the user restore items, permanently delete ("burn")
 * single or checked items, or burn everything. Each change starts a service intent built by
 * CloudTaskIntent and does not wait for it. Instead, a receiver registered in onCreate restarts
 * the loader when a burn or recycle task reports a state change, so the list refreshes once the
 * work is done. Before a restore, the original parent folder is listed to look for a same-named
 * item. A plain file there with up_ok_flag 0 is disposed and then the trash item is restored; any
 * other match stops with a toast. The options menu stays off until a load delivers data.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.math.BigInteger;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFileAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.CloudFilesLoader;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.TrashcanLoader;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerListFragment;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ConfirmationSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.FileActionSheetFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Uses a single loader with id 0: initLoader in onActivityCreated creates it, and restartLoader in
 * onRestartLoader replaces it for refresh, sort, permit and task-finished events.
 */
public class TrashcanFragment extends CollectFilesListFragment implements
		LoaderManager.LoaderCallbacks<List<FileInfo>>,
		SheetHelper.OnSheetResultListener,
		CloudLoadCaretaker.OnRestartLoaderListener {
	private static final String TAG = TrashcanFragment.class.getSimpleName();

	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private TaskStateReceiver mTaskStateReceiver;
	/**
	 * Handles failed loads, telling timeouts apart from other errors, and calls back
	 * onRestartLoader on this fragment as its restart listener.
	 */
	private CloudLoadCaretaker mCloudLoadCaretaker;

	@Override
	protected PathSegment getSegment() {
		// The segment comes from the TRASHCAN main category's path name and expression.
		final CloudFolder.MainCategory mainCat = CloudFolder.MainCategory.TRASHCAN;
		return new PathSegment(mainCat.getPathName(),
				mainCat.getExpression(), 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both menus start hidden; onLoadFinished turns the options menu on only after a
		// successful load.
		setHasOptionsMenu(false);
		setHasSecondaryMenu(false);

		mTaskStateReceiver = new TaskStateReceiver();
		IntentFilter filter = new IntentFilter(CloudTaskIntent.ACTION_TASK_STATE_CHANGED);
		// Only senders holding CloudTaskIntent.PERMISSION reach this receiver, and the null
		// handler makes onReceive run on the main thread.
		getActivity().registerReceiver(mTaskStateReceiver,
				filter,
				CloudTaskIntent.PERMISSION,
				null);

		// Sheet results such as a sort change are routed back to this fragment.
		getSheetHelper().setOnSheetResultListener(this);

		mCloudLoadCaretaker = new CloudLoadCaretaker(this, R.string.cloudtask_name_listgarbages);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration in onCreate so the
		// activity does not keep the receiver after the fragment is gone.
		getActivity().unregisterReceiver(mTaskStateReceiver);
		super.onDestroy();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Upload and new folder do not apply in the trash. Burn all is always visible but is
		// enabled only when the list has items; before the first load the adapter is null, so it
		// stays disabled.
		menu.findItem(R.id.menu_upload).setVisible(false);
		menu.findItem(R.id.menu_new_folder).setVisible(false);
		menu.findItem(R.id.menu_burn_all).setVisible(true);
		ListAdapter adapter = this.getListAdapter();
		boolean enable_sort_and_collect = (adapter != null && !adapter.isEmpty());
		menu.findItem(R.id.menu_burn_all).setEnabled(enable_sort_and_collect);
		menu.findItem(R.id.menu_select_multiple).setEnabled(enable_sort_and_collect);
		menu.findItem(R.id.menu_sort).setEnabled(enable_sort_and_collect);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Every item passes verifyOnline first; when it fails, handled stays true, so the item is
		// consumed without any action.
		if (verifyOnline(item)) {
			switch (item.getItemId()) {
				case R.id.menu_burn_all:
					// The confirmation sheet is tagged "burn_all". Only id 0 (OK) starts the burn,
					// and any other id closes it with no effect.
					showSheet(
							ConfirmationSheetFragment.class, ConfirmationSheetFragment.createArgs(
								getActivity(),
								R.string.burn_all_confirmation_title,
								R.string.burn_all_confirmation_message),
							"burn_all",
							new OnSheetItemSelectListener() {
								public void onSheetItemSelect(int id, Bundle args) {
									switch (id) {
										case 0: // OK
											onTrashcanActionBurnAll();
											break;
										default:
											break;
									}
								}
					});
					break;

				case R.id.menu_sort:
					getSheetHelper().showSort();
					break;

				default:
					handled = super.onOptionsItemSelected(item);
					break;
			}
		}

		return handled;
	}

	void onTrashcanActionBurnAll() {
		// Starts the burn-all task and then pops the back stack, so the trash screen closes at
		// once without waiting for the result.
		startService(
				CloudTaskIntent.createIntentToBurnAll(getActivity()));

		getFragmentManager().popBackStack();
	}

	/* (non-Javadoc)
	 * @see jp.co.ralmevia.ozziocloud.sheet.SheetHelper.OnSheetResultListener#onSortChanged()
	 */
	@Override
	public void onSortChanged() {
		// A new sort order reloads the whole list rather than reordering the current adapter.
		onRestartLoader();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoaderManager loaderManager = getLoaderManager();
		// If loader 0 already exists, for example after a configuration change, initLoader reuses
		// its data instead of loading again.
		loaderManager.initLoader(0, null, this);
	}

	// ================================================================
	// LoaderManager.LoaderCallbacks<List<FileInfo>> method implements and inner classes
	// ================================================================
	@Override
	public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
		// Ignores id and args; every load lists the whole trash.
		return new TrashcanLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<FileInfo>> loader,
			List<FileInfo> data) {
		// Ends the refresh indicator first, whatever the result.
		onRefreshComplete();
		// Null data means the load failed. A timeout goes to the caretaker with the sheet helper,
		// and any other failure, such as an exception, is reported as a load error.
		if (data == null) {
			if (TrashcanLoader.isTimeout(loader)) {
				mCloudLoadCaretaker.handleLoadTimeout(getSheetHelper());
			} else { // 上記以外にも、data=null時は例外発生時
				mCloudLoadCaretaker.handleLoadError();
			}

		} else {
			// The header is added before the adapter is set. Header rows shift list positions,
			// which is why the click listeners subtract getHeaderViewsCount.
			addHeaderView();
			if (data.isEmpty()) {
				// An empty result still gets an adapter, listeners and an enabled options menu.
				setEmptyText(getString(R.string.nofile));
			}

			// Converts the items in data order, using the cloud client's icon provider, so adapter
			// position i is data item i.
			FileInfoItem[] files = new FileInfoItem[data.size()];
			int ix = 0;
			IconProvider ip =  Universe.getInstance().getCloudClient().getIconProvider();
			for (FileInfo fi : data) {
				files[ix++] = FileInfoItem.createFromInfo(fi, ip);
			}

			final GarbageInfoAdapter adapter =
					new GarbageInfoAdapter(getActivity(), files);
			setListAdapter(adapter);
			adapter.setOnItemActionListener(
					new ExplorerListFragment.OnItemActionListener() {
						@Override
						public void onItemAction(FileInfoItem item, int actionId) {
							dispatchItemAction(item, actionId);
						}
			});
			getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							// With one header row, tapping list position 1 gives adapter item 0. A
							// tap opens the item's properties.
							FileInfoItem item = (FileInfoItem)adapter.getItem(pos - getListView().getHeaderViewsCount());

							dispatchItemAction(item, R.id.menu_property);
						}
			});

			getListView().setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int pos, long id) {
							FileInfoItem item = (FileInfoItem)adapter.getItem(pos - getListView().getHeaderViewsCount());

							// A long press opens the garbage-specific action sheet. Returning true
							// consumes the event, so the normal click does not also fire.
							getSheetHelper().showFileAction(item, FileActionSheetFragment.createArgsForGarbage(item));
							return true;
						}
			});

			setHasOptionsMenu(true); //Listviewがあるのでメニューを有効にする
		}
	}

	@Override
	public void onFileAction(FileInfoItem item, int actionId) {
		// Actions chosen in the file action sheet go through the same dispatcher as quick actions
		// and taps.
		dispatchItemAction(item, actionId);
	}

	void dispatchItemAction(FileInfoItem item, int actionId) {
		// Each action id is checked by verifyOnline; ids other than restore, delete and property
		// are only logged.
		if (verifyOnline(actionId)) {
			switch (actionId) {
				case R.id.menu_restore:
					onItemActionRestore(item);
					break;
				case R.id.menu_delete:
					onItemActionDelete(item);
					break;
				case R.id.menu_property:
					onItemActionProperty(item);
					break;
				default :
					Log.w(TAG, "Unknown Action ID:" + actionId);
					break;
			}
		}
	}

	private void onItemActionRestore(FileInfoItem item) {
		// confirmation dialog.
		final FileInfoItem itemTmp = item;
		// The message includes the item's name. On OK (id 0), the path and file_no captured in
		// itemTmp are restored.
		this.showSheet(
				ConfirmationSheetFragment.class, ConfirmationSheetFragment.createArgs(
				getString(R.string.restore_confirmation_title),
				getString(R.string.restore_confirmation_message, item.name)),
				"restore",
				new OnSheetItemSelectListener() {
					public void onSheetItemSelect(int id, Bundle args) {
						switch (id) {
							case 0: // OK
								onRestoreOK(itemTmp.path, itemTmp.file_no);
								break;
							default:
								break;
						}
					}
				});
	}

	private void onItemActionDelete(FileInfoItem item) {
		// Removing an item from the trash is permanent; the sheet helper shows the confirmation
		// for this path and file_no.
		getSheetHelper().showConfirmDelete(item.path, true, item.file_no);
	}

	private void onItemActionProperty(FileInfoItem item) {
		getSheetHelper().showProperty(item);
	}

	@Override
	public void onDeleteOk(String fullPath, BigInteger file_no) {
		Intent intent;
		// ゴミ箱内削除
		intent = CloudTaskIntent.createIntentToBurn(getActivity(), fullPath, file_no);
		startService(intent);
	}

	void onRestoreOK(String fullPath, BigInteger file_no) {
		// 復元時の競合チェック
		String dirPath = fullPath.substring(0, fullPath.lastIndexOf(File.separatorChar));
		String fileName = fullPath.substring(fullPath.lastIndexOf(File.separatorChar)+1);
		// The lookup ignores case, so an existing "A.TXT" counts as a conflict for "a.txt".
		FileInfo conflictItem = findCloudItemByName(dirPath, fileName, true);
		Intent intent;
		jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "conflictItem=" + conflictItem);
		if (conflictItem != null) {
			// Only a non-folder with up_ok_flag 0 is overwritten: the existing item is disposed
			// and burned, then the trash item is recycled back, with the two intents started in
			// that order.
			if (conflictItem.up_ok_flag == 0 && !conflictItem.type.isDir()) {
				// 同一フォルダ存在時、ファイルの場合は上書き
				intent = CloudTaskIntent.createIntentToDisposeAndBurn(getActivity(), conflictItem.path, conflictItem.file_no);
				startService(intent);
				// UP_OK_FLAGが0の場合は、Disposeして復元
				intent = CloudTaskIntent.createIntentToRecycle(getActivity(), fullPath, file_no);
				startService(intent);
			} else {
				// 同一フォルダ存在時、フォルダの場合/Disposing/Uploadingの場合は競合
				String title = getString(R.string.error_restore_conflict_title);
				String message = getString(R.string.error_restore_conflict_message, conflictItem.name);
				// Only the message is shown, and nothing is restored for this item.
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		} else {
			// Not Conflict.
			intent = CloudTaskIntent.createIntentToRecycle(getActivity(), fullPath, file_no);
			startService(intent);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<FileInfo>> loader) {
		// The loader's data is gone, so the adapter is cleared and the menu is hidden to avoid
		// showing stale items.
		setHasOptionsMenu(false);
		setListAdapter(null);
	}

	@Override
	protected void onRefresh() {
		onRestartLoader();
	}

	@Override
	public void onRestartLoader() {
		// The menu stays hidden until the next successful onLoadFinished.
		setHasOptionsMenu(false);
		jp.co.ralmevia.ozziocloud.core.util.Log.d(getClass(), "Restart");
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	protected void onCreateCollectModeMenu(MenuInflater menuInflater, Menu menu) {
		menuInflater.inflate(R.menu.fragment_trashcan_collect, menu);
	}

	/**
	 * Returns false for ids other than restore and delete so the caller can handle them.
	 */
	@Override
	protected boolean onCollectModeMenuItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.menu_restore:
				onCollectionActionRestore(getCheckedItems());
				break;
			case R.id.menu_delete:
				onCollectionActionDelete(getCheckedItems());
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	private void onCollectionActionDelete(List<FileInfoItem> items) {
		// With nothing checked, only a toast is shown and no sheet opens.
		if (items.isEmpty()) {
			Toast.makeText(getActivity(), R.string.collection_no_checked, Toast.LENGTH_LONG).show();
		} else {
			getSheetHelper().showConfirmDeleteCollection(itemsToPaths(items), true, itemsToFileNos(items));
		}
	}

	private void onCollectionActionRestore(List<FileInfoItem> items) {
		if (items.isEmpty()) {
			Toast.makeText(getActivity(), R.string.collection_no_checked, Toast.LENGTH_LONG).show();
		} else {
			final String title = getString(R.string.restore_confirmation_title);
			// The collection message is formatted with the number of checked items.
			final String message = getString(R.string.restore_collection_confirmation_message, items.size());
			// paths and file_nos are parallel arrays built from the same list, so index i in both
			// refers to the same item. Both are captured for the OK callback.
			final String[] paths = itemsToPaths(items);
			final BigInteger[] file_nos = itemsToFileNos(items);
			// confirmation dialog.
			this.showSheet(
					ConfirmationSheetFragment.class, ConfirmationSheetFragment.createArgs(
									title,
									message),
					"restore",
					new OnSheetItemSelectListener() {
						public void onSheetItemSelect(int id, Bundle args) {
							switch (id) {
								case 0: // OK
									onRestoreCollectionOK(paths, file_nos);
									break;
								default:
									break;
							}
						}
					});
		}
	}

	@Override
	public void onDeleteCollectionOk(String[] fullPaths, BigInteger[] file_nos) {
		// Relies on the parallel arrays: file_nos[i] belongs to fullPaths[i], and file_nos must be
		// at least as long as fullPaths.
		int ix = 0;
		for (String fullPath : fullPaths) {
			startService(CloudTaskIntent.createIntentToBurn(getActivity(), fullPath, file_nos[ix++]));
		}
	}

	void onRestoreCollectionOK(String[] fullPaths, BigInteger[] file_nos) {
		// 復元時の競合チェック
		Intent intent;

		// ix advances only when an item is restored, and a conflict breaks out of the loop. For
		// three items where the second conflicts, the first is restored, a toast names the second,
		// and the third is not processed.
		int ix = 0;
		for (String fullPath : fullPaths) {
			String dirPath = fullPath.substring(0, fullPath.lastIndexOf(File.separatorChar));
			String fileName = fullPath.substring(fullPath.lastIndexOf(File.separatorChar) + 1);
			// Each item gets its own listing of its parent folder, so restoring n items performs n
			// listings.
			FileInfo conflictItem = findCloudItemByName(dirPath, fileName, true);
			jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "index=" + ix + " conflictItem=" + conflictItem);
			if (conflictItem != null) {
				if (conflictItem.up_ok_flag == 0
						&& !conflictItem.type.isDir()) {
					// 同一フォルダ存在時、ファイルの場合は上書き
					intent = CloudTaskIntent.createIntentToDisposeAndBurn(getActivity(), conflictItem.path, conflictItem.file_no);
					startService(intent);
					// UP_OK_FLAGが0の場合は、Disposeして復元
					intent = CloudTaskIntent.createIntentToRecycle(getActivity(), fullPath, file_nos[ix++]);
					startService(intent);
				} else {
					// 同一フォルダ存在時、フォルダの場合/Disposing/Uploadingの場合は競合
					String title = getString(R.string.error_restore_conflict_title);
					String message = getString(R.string.error_restore_conflict_message, conflictItem.name);
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					break;
				}
			} else {
				// 同一フォルダが存在しない時
				intent = CloudTaskIntent.createIntentToRecycle(getActivity(), fullPath, file_nos[ix++]);
				startService(intent);
			}

		}
	}

	/**
	 * Builds a CloudFilesLoader for dirPath and calls loadInBackground directly, outside
	 * LoaderManager, so the listing runs in the calling thread. It returns the first entry whose
	 * name matches, ignoring case when ignoreCase is set, or null if none does.
	 */
	private FileInfo findCloudItemByName(String dirPath, String nameToFind, boolean ignoreCase) {
		jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "findCloudItemByName() dirPath=\"" + dirPath + "\", nameToFind=\"" + nameToFind + "\", ignoreCase=" + ignoreCase);
		// 親ディレクトリの一覧を取得して名前で探す
		CloudFilesLoader loader = new CloudFilesLoader(getActivity(),
				dirPath,
				true);
		List<FileInfo> files = loader.loadInBackground();
		if (ignoreCase) {
			for (FileInfo fileInfo : files) {
				if (fileInfo.name.compareToIgnoreCase(nameToFind) == 0) {
					jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "findCloudItemByName() return file_no=" + fileInfo.file_no);
					return fileInfo;
				}
			}
		} else {
			for (FileInfo fileInfo : files) {
				// compareTo returning 0 means the names are exactly equal.
				if (fileInfo.name.compareTo(nameToFind) == 0) {
					jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "findCloudItemByName() return file_no=" + fileInfo.file_no);
					return fileInfo;
				}
			}
		}
		jp.co.ralmevia.ozziocloud.core.util.Log.d(TrashcanFragment.class, "findCloudItemByName() return null");
		return null;
	}

	@Override
	public void onPermitSuccess() {
		// Once the permit succeeds, the list is reloaded.
		onRefresh();
	}

	private class TaskStateReceiver extends BroadcastReceiver {
		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CloudTaskIntent.ACTION_TASK_STATE_CHANGED.equals(action)) {
				// The EXTRA_TASK_ACTION extra names the task whose state changed. Only burn and
				// recycle tasks trigger a reload; state changes from other tasks leave the list as
				// it is.
				action = intent.getStringExtra(CloudTaskIntent.EXTRA_TASK_ACTION);
				if (CloudTaskIntent.ACTION_BURN.equals(action)) {
					onRestartLoader();
				} else if (CloudTaskIntent.ACTION_RECYCLE.equals(action)) {
					onRestartLoader();
				}

				if (this.getAbortBroadcast()) {
					this.abortBroadcast();
				}
			}
		}
	}

	/**
	 * Row adapter for the trash list. It offers trash actions in place of the normal file actions.
	 */
	static private class GarbageInfoAdapter extends FileInfoAdapter {
		public GarbageInfoAdapter(Context context, FileInfoItem[] objects) {
			super(context, objects);
		}
		public GarbageInfoAdapter(Context context, List<FileInfoItem> objects) {
			super(context, objects);
		}

		/* (non-Javadoc)
		 * @see jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter#onPrepareQuickAction(android.content.Context, net.londatiga.android.QuickAction, net.londatiga.android.QuickAction)
		 */
		@Override
		protected void onPrepareQuickAction(Context context, QuickAction quickActionForFile,
				QuickAction quickActionForDir) {
			Resources res = context.getResources();
			// Both the file and the folder quick-action menus receive the TRASHCAN action set, so
			// folders offer the same actions as files. Each action supplies its id, label resource
			// and drawable.
			CloudFileAction [] fileActions = CloudFileAction.getActionsFor(FileInfo.Type.TRASHCAN);
			for (CloudFileAction fileAction : fileActions) {
				quickActionForFile.addActionItem(
						new ActionItem(fileAction.getId(),
								context.getString(fileAction.getLabel()),
								res.getDrawable(fileAction.getDrawable())));
			}
			fileActions = CloudFileAction.getActionsFor(FileInfo.Type.TRASHCAN);
			for (CloudFileAction folderAction : fileActions) {
				quickActionForDir.addActionItem(
						new ActionItem(folderAction.getId(),
								context.getString(folderAction.getLabel()),
								res.getDrawable(folderAction.getDrawable())));
			}
		}

		/* (non-Javadoc)
		 * @see jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter#onLoadIcon(jp.co.ralmevia.ozziocloud.explorer.FileInfoItem, android.widget.ImageView)
		 */
		@Override
		protected void onLoadIcon(FileInfoItem item, ImageView iconView) {
		}
	}

}
