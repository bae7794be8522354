/*
 * Lists the devices that have backups, one row per distinct entry display info, after checking
 * that the cloud is reachable. Loaded restore entries are grouped by display info, and the
 * ArrayAdapter labels each row through the item's toString. Tapping a row replaces this fragment
 * with SettingsRestoreDataListFragment for that group's entries and adds the change to the back
 * stack, so cancelling there returns here. onResume finishes the activity when PermissionUtil's
 * check fails.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

public class SettingsRestoreDeviceListFragment extends SettingsRestoreBaseFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getActivity().setTitle(R.string.settings_restore_title);

		CloudOnlineVerifier jobVerifier = new CloudOnlineVerifier(getActivity());
		// When offline the activity finishes; otherwise loader 0 starts with the base class
		// callbacks and delivers the entries to onLoadSuccess.
		if (!jobVerifier.verifyOnline()) {
			getActivity().finish();
		}else {
			getLoaderManager().initLoader(0, null, this);
		}
	}


	@Override
	public void onResume(){
		super.onResume();
		if (!PermissionUtil.checkPermission(getActivity())) {
			getActivity().finish();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<SettingsRestoreEntry>> loader) {
		setListAdapter(null);
	}

	@Override
	protected void onLoadSuccess(List<SettingsRestoreEntry> data) {
		// Entries with display info "A", "B", "A" give two groups: A holds the first and third
		// entries and B the second. Row order follows the HashMap key set, not load order.
		HashMap<String, List<SettingsRestoreEntry>> map = new HashMap<String, List<SettingsRestoreEntry>>();
		String tmpString;
		for (SettingsRestoreEntry entry : data) {
			tmpString = entry.getDisplayInfo();
			if (map.containsKey(tmpString)) {
				map.get(tmpString).add(entry);
			} else {
				ArrayList<SettingsRestoreEntry> entries = new ArrayList<SettingsRestoreEntry>();
				entries.add(entry);
				map.put(tmpString, entries);
			}
		}
		Set<String> deviceNames = map.keySet();
		ArrayList<SettingsRestoreDeviceItem> items = new ArrayList<SettingsRestoreDeviceListFragment.SettingsRestoreDeviceItem>(
				deviceNames.size());
		for (String name : deviceNames) {
			items.add(new SettingsRestoreDeviceItem(name, map.get(name)));
		}

		final ArrayAdapter<SettingsRestoreDeviceItem> adapter = new ArrayAdapter<SettingsRestoreDeviceListFragment.SettingsRestoreDeviceItem>(
				getActivity(), android.R.layout.simple_list_item_1, items);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SettingsRestoreDeviceItem item = adapter.getItem(position);

				// The new fragment goes into the container this fragment occupies, identified by
				// getId().
				getFragmentManager()
						.beginTransaction()
						.replace(
								getId(),
								Fragment.instantiate(
										getActivity(),
										SettingsRestoreDataListFragment.class
												.getName(),
										SettingsRestoreDataListFragment
												.createArgs(item.getEntries())),
								"dataList").addToBackStack(null).commit();
			}
		});
	}

	private static class SettingsRestoreDeviceItem {
		private final String mDeviceName;
		private final List<SettingsRestoreEntry> mEntries;

		public SettingsRestoreDeviceItem(String deviceName,
				List<SettingsRestoreEntry> entries) {
			mDeviceName = deviceName;
			mEntries = entries;
		}

		public List<SettingsRestoreEntry> getEntries() {
			return mEntries;
		}

		@Override
		public String toString() {
			return mDeviceName;
		}
	}
}
