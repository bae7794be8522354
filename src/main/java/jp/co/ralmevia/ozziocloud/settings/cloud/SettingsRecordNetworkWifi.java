/*
 * Holds Wi-Fi network entries for JSON export. It gives SettingsRecordTableBase the title, the
 * head and row template paths, the entry list, and the substitution of each network's name, SSID
 * and security into a row template.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsNetworkWifiPortable;

import net.arnx.jsonic.JSONHint;

/**
 * This class is used for building data as JSON.
 */
public class SettingsRecordNetworkWifi extends SettingsRecordTableBase<SettingsNetworkWifiPortable> {
	public List<SettingsNetworkWifiPortable> wifi;

	@Override
	public boolean isEmpty() {
		// A null list and an empty list both report empty.
		return this.wifi == null || this.wifi.isEmpty();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getTitle(Context context) {
		return Network.WIFI.getDisplayName();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getHeadFile(Context context) {
		return TEMPLATE_DIR + "wifi-head.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyEvenFile(Context context) {
		return TEMPLATE_DIR + "wifi-row-even.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyOddFile(Context context) {
		return TEMPLATE_DIR + "wifi-row-odd.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String applyDataToRow(Context context, SettingsNetworkWifiPortable data, String template) {
		// Each replace swaps every occurrence in the row template; if the template lacks one of
		// these placeholders, that replace leaves the template unchanged.
		return template.replace("{$name}", SettingsNetworkWifiPortable.getNameForHtml(data))
				.replace("{$ssid}", SettingsNetworkWifiPortable.getSsidForHtml(data))
				.replace("{$security}", SettingsNetworkWifiPortable.getSecurityForHtml(data));
	}

	@Override
	@JSONHint(ignore = true)
	protected Iterable<SettingsNetworkWifiPortable> getDataList() {
		// Returns the field directly, which is null when it was neither set nor created by
		// newInstanceToAppend.
		return this.wifi;
	}

	/**
	 * The argument only presizes the list; the new record holds no networks yet.
	 */
	public static SettingsRecordNetworkWifi newInstanceToAppend(int wifiSize) {
		SettingsRecordNetworkWifi result = new SettingsRecordNetworkWifi();
		result.wifi = new ArrayList<SettingsNetworkWifiPortable>(wifiSize);
		return result;
	}
}
