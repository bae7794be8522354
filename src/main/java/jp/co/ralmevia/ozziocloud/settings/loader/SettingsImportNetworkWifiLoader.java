/*
 * Loader that downloads the Wi-Fi settings record from a cloud settings folder, leaving download,
 * decoding and error handling entirely to the base record loader.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordNetworkWifi;

/**
 * <p>Wifi設定復元に使用するLoader</p>
 *
 *
 */
public class SettingsImportNetworkWifiLoader extends SettingsImportRecordLoader<SettingsRecordNetworkWifi> {

    public SettingsImportNetworkWifiLoader(Context context, SettingsFolder settingsFolder) {
        super(context, settingsFolder, SettingsRecordNetworkWifi.class);
    }

}
