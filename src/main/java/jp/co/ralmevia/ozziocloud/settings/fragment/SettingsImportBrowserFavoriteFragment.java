/*
 * Shows the browser bookmarks held in a settings import as a browsable list. The top level is
 * built from the export file path and device info in the arguments: a loader reads the favorite
 * record from the export's folder, and a failed or empty load shows a toast and pops the back
 * stack. Tapping a URL opens it in a browser. Tapping a folder pushes a new instance of this
 * fragment whose arguments carry that folder's children directly, so deeper levels skip both the
 * network check and the loader.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBrowserFavorite;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.loader.SettingsImportBrowserFavoriteLoader;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserFavoritePortable;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.webkit.WebUtil;
import jp.co.ralmevia.ozziocloud.widget.ComposedListAdapter;

public class SettingsImportBrowserFavoriteFragment extends SheetOwnerListFragment
		implements LoaderManager.LoaderCallbacks<SettingsRecordBrowserFavorite> {

	/**
	 * The first two keys describe where the top level loads from; ARG_DATA_LIST carries an already
	 * loaded level and is checked first in onActivityCreated.
	 */
	private static final String ARG_EXPORT_FILE_PATH = "exportFilePath";
	private static final String ARG_DEVICE_INFO = "deviceInfo";
	private static final String ARG_DATA_LIST = "dataList";

    /**
     * Cached child views of one row; iconView is only used for folder rows.
     */
    static class ViewHolder {
        TextView nameView;
        TextView infoView;
        ImageView iconView;
    }

    /**
     * Binds folder and URL entries to different layouts, choosing the view type and layout from
     * the same isFolder test.
     */
    private static class BrowserItemListAdapter extends
			ComposedListAdapter<SettingsBrowserFavoritePortable,ViewHolder> {

		public BrowserItemListAdapter(Context context, List<SettingsBrowserFavoritePortable> objects) {
			super(context, objects, 2);
		}

		@Override
		protected int getViewLayoutId(SettingsBrowserFavoritePortable item) {
			return item.isFolder() ? R.layout.list_item_explorer : android.R.layout.simple_list_item_2;
		}

		@Override
        protected ViewHolder onCreateViewHolder(SettingsBrowserFavoritePortable item, View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.nameView   = (TextView)  convertView.findViewById(android.R.id.text1);
			holder.infoView = (TextView)  convertView.findViewById(android.R.id.text2);
			holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon1);
            return holder;
        }

        /**
         * Must agree with getViewLayoutId: folders are type 0 with the explorer layout and all
         * other items are type 1, so a recycled view always has the layout its type expects.
         */
        @Override
		protected int getItemViewType(SettingsBrowserFavoritePortable item) {
			return item.isFolder() ? 0 : 1;
		}

		@Override
		protected void onPrepareView(SettingsBrowserFavoritePortable item, View convertView, ViewHolder holder) {
			holder.nameView.setText(SettingsBrowserFavoritePortable.getTitleForHtml(item));

			// Items that are neither URL nor folder only get their title set.
			if (item.isUrl()) {
				holder.infoView.setText(SettingsBrowserFavoritePortable.getUrlForHtml(item));
				holder.infoView.setVisibility(View.VISIBLE);
			} else if (item.isFolder()) {
		        // Folder rows use the normal-folder file icon, with its image level applied as
		        // well.
		        FileInfo.Type type = FileInfo.Type.FOLDER_NORMAL;
		        holder.iconView.setImageResource(type.getResId());
	            holder.iconView.setImageLevel(type.getImageLevel());

	            holder.infoView.setVisibility(View.GONE);
            }
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		// A level handed down from a parent folder is shown straight from the arguments, with no
		// connectivity check and no loader.
		if (args.containsKey(ARG_DATA_LIST)) {
			SettingsBrowserFavoritePortable[] items = (SettingsBrowserFavoritePortable[]) args.getParcelableArray(ARG_DATA_LIST);
			onConstructList(Arrays.asList(items));
		}
		else if (!new CloudOnlineVerifier(getActivity()).verifyOnline()) {
			getActivity().finish();
		}
		else {
			// Loader id 0, and the same arguments bundle reaches onCreateLoader.
			getLoaderManager().initLoader(0, getArguments(), this);
		}
	}

	private void onConstructList(List<SettingsBrowserFavoritePortable> data) {
		final BrowserItemListAdapter adapter = new BrowserItemListAdapter(getActivity(), data);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				SettingsBrowserFavoritePortable item = (SettingsBrowserFavoritePortable) adapter.getItem(position);
				if (item.isUrl()) {
					Uri uri = Uri.parse(item.url);
					WebUtil.startBrowser(getActivity(), uri);
				} else if (item.isFolder()) {
					// An empty folder only shows a toast, and no level is pushed.
					if (!item.hasChildren()) {
						Toast.makeText(getActivity(), "データがありません", Toast.LENGTH_LONG).show();
						return;
					}
					// Each folder level replaces this one in the same container and is added to
					// the back stack, so Back returns to the parent level.
					SettingsImportBrowserFavoriteFragment fragment = new SettingsImportBrowserFavoriteFragment();
					fragment.setArguments(SettingsImportBrowserFavoriteFragment.createArgs(item.children));
					getFragmentManager()
							.beginTransaction()
							.replace(getId(), fragment)
							.addToBackStack(null)
							.commit();
				} else {
					Toast.makeText(getActivity(), "非対応のデータです", Toast.LENGTH_LONG).show();
                }
			}
		});
	}

	/**
	 * Top-level arguments: the loader later uses the export file's parent directory and the device
	 * info.
	 */
	public static Bundle createArgs(SettingsImportEntry importEntry) {
		return new BundleBuilder()
				.putString(ARG_EXPORT_FILE_PATH, importEntry.getExportFilePath())
				.putSerializable(ARG_DEVICE_INFO, importEntry.getDeviceInfo())
				.build();
	}

	/**
	 * Nested-level arguments: the list is copied into an array sized to the list.
	 */
	public static Bundle createArgs(List<SettingsBrowserFavoritePortable> dataList) {
		return new BundleBuilder()
				.putParcelableArray(ARG_DATA_LIST, dataList.toArray(new SettingsBrowserFavoritePortable[dataList.size()]))
				.build();
	}

	@Override
	public Loader<SettingsRecordBrowserFavorite> onCreateLoader(int arg0,
			Bundle args) {
		// Uses the export file's parent directory, so a path a/b/export gives the folder a/b.
		SettingsFolder settingsFolder = new SettingsFolder(Browser.FAVORITE, new File(args.getString(ARG_EXPORT_FILE_PATH)).getParent(), (SettingsDeviceInfo)args.getSerializable(ARG_DEVICE_INFO));
		return new SettingsImportBrowserFavoriteLoader(getActivity(), settingsFolder);
	}

	@Override
	public void onLoadFinished(Loader<SettingsRecordBrowserFavorite> loader,
			SettingsRecordBrowserFavorite data) {
		// A null record means the load failed and the loader supplies its error text; a non-null
		// but empty record gets the no-data message instead.
		if (data == null || data.isEmpty()) {
			String message;
			if (data == null) {
				message = ((SettingsImportBrowserFavoriteLoader)loader).getErrorMessage();
			}
			else {
				message = ErrorUtil.buildMessage(getActivity(), R.string.error_settings_action_no_data, R.string.error_settings_action_no_data_code);
			}
			getSheetHelper().showToast(message, Toast.LENGTH_LONG);
			// Posted to run after this callback returns, rather than changing the back stack
			// inside the loader callback.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getFragmentManager().popBackStack();
				}
			});
			return;
		}
		// The record's bookmark list becomes the top level.
		onConstructList(data.bookmarks);
	}

	@Override
	public void onLoaderReset(Loader<SettingsRecordBrowserFavorite> arg0) {
	}
}
