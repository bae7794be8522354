/*
 * Shows the Wi-Fi networks stored in an exported settings file, loaded in the background through
 * the loader framework. createArgs packs the export file path and device info into the fragment
 * arguments, and onCreateLoader rebuilds a Wi-Fi settings folder from them. The fragment needs an
 * online connection and finishes the activity without one. When loading fails or yields no
 * networks, it shows an error toast and pops itself off the back stack; otherwise each network
 * becomes a row showing its name, security and SSID.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordNetworkWifi;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.loader.SettingsImportNetworkWifiLoader;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsNetworkWifiPortable;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

public class SettingsImportNetworkFragment extends SheetOwnerListFragment implements
        LoaderManager.LoaderCallbacks<SettingsRecordNetworkWifi> {

    private static final String ARG_EXPORT_FILE_PATH = "exportFilePath";
    private static final String ARG_DEVICE_INFO = "deviceInfo";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CloudOnlineVerifier verifier = new CloudOnlineVerifier(getActivity());
        if (!verifier.verifyOnline()) {
            getActivity().finish();
            return;
        }

        // Loader id 0 receives the fragment arguments, which must have been built by createArgs.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    /**
     * Stores only the export file path and device info, which are the two values onCreateLoader
     * reads back.
     */
    public static Bundle createArgs(SettingsImportEntry entry) {
        return new BundleBuilder().putString(ARG_EXPORT_FILE_PATH, entry.getExportFilePath())
                .putSerializable(ARG_DEVICE_INFO, entry.getDeviceInfo())
                .build();
    }

    @Override
    public Loader<SettingsRecordNetworkWifi> onCreateLoader(int id, Bundle args) {
        // The folder is the directory that holds the export file, so an export path of
        // "/a/b/wifi.json" gives the folder "/a/b".
        return new SettingsImportNetworkWifiLoader(getActivity(),
                new SettingsFolder(Network.WIFI,
                        new File(args.getString(ARG_EXPORT_FILE_PATH)).getParent(),
                        (SettingsDeviceInfo) args.getSerializable(ARG_DEVICE_INFO)));
    }

    @Override
    public void onLoadFinished(Loader<SettingsRecordNetworkWifi> loader,
                               SettingsRecordNetworkWifi data) {

        // A null result means the loader failed and has its own error message, while an empty
        // result means the file had no Wi-Fi entries.
        if (data==null || data.isEmpty()) {
            String errorMessage;
            if (data == null) {
                errorMessage = ((SettingsImportNetworkWifiLoader) loader).getErrorMessage();
            } else {
                errorMessage = ErrorUtil.buildMessage(getActivity(), R.string.error_settings_action_no_data, R.string.error_settings_action_no_data_code);
            }
            getSheetHelper().showToast(errorMessage, Toast.LENGTH_LONG);
            // The back-stack pop is posted so that it runs after the loader callback returns,
            // because FragmentManager refuses such changes during onLoadFinished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getFragmentManager().popBackStack();
                }
            });
            return;
        }

        // show list
        NetworkItemListAdapter adapter = new NetworkItemListAdapter(getActivity(), data.wifi);
        setListAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<SettingsRecordNetworkWifi> loader) {
    }

    private static class NetworkItemListAdapter extends AbstractListAdapter<SettingsNetworkWifiPortable, ViewHolder> {

        public NetworkItemListAdapter(Context context, List<SettingsNetworkWifiPortable> objects) {
            super(context, objects);
        }

        @Override
        protected int getViewLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        protected ViewHolder onCreateViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(android.R.id.text1);
            holder.infoView = (TextView) view.findViewById(android.R.id.text2);
            return holder;
        }

        @Override
        protected void onPrepareView(SettingsNetworkWifiPortable item, View view, ViewHolder holder) {
            holder.nameView.setText(SettingsNetworkWifiPortable.getNameForHtml(item));
            // The second line reads as the security type and the SSID separated by ", ".
            holder.infoView.setText(SettingsNetworkWifiPortable.getSecurityForHtml(item) + ", " +
                SettingsNetworkWifiPortable.getSsidForHtml(item));
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView infoView;
    }

}
