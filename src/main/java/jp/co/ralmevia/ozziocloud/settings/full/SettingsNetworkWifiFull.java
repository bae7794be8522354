/*
 * Maps an Android Wi-Fi configuration to a portable network record with a text security label, and
 * maps that label back to a security-info object for restoring. create returns null whenever the
 * security kind is unsupported or cannot be read. newSecurityInfo accepts exactly the four labels
 * create can produce and returns null for any other label.
 */
package jp.co.ralmevia.ozziocloud.settings.full;

import android.net.wifi.WifiConfiguration;

import java.util.Arrays;

import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoReader;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoReaderFactory;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityNoneInfo;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityWepInfo;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityWpaPskInfo;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsNetworkWifiPortable;

public class SettingsNetworkWifiFull extends SettingsNetworkWifiPortable {

	/**
	 * Shared by every Open network returned from newSecurityInfo, since it is built without any
	 * per-network data.
	 */
	private static WifiSecurityInfo INSTANCE_NONE = new WifiSecurityNoneInfo();

	public static SettingsNetworkWifiFull create(WifiConfiguration data) {
		SettingsNetworkWifiFull result = new SettingsNetworkWifiFull();
		result.name = data.SSID;
		result.ssid = data.SSID;

		try {
			WifiSecurityInfoReaderFactory factory = new WifiSecurityInfoReaderFactory(data);
			WifiSecurityInfoReader decoder = factory.create();
			WifiSecurityInfo info = decoder.read();
			switch (info.getSecurityType()) {
			case NONE:
				result.security = "Open";
				break;
			case WEP:
				result.security = "WEP";
				break;
			case WPA_WPA2_PSK:
				// RSN is checked first, so a configuration allowing both RSN and WPA is labelled
				// WPA2 Personal. If neither is allowed, security stays null and the check below
				// discards the record.
				if (data.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
					result.security = "WPA2 Personal";
				} else if (data.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
					result.security = "WPA Personal";
				}
				break;
			default:
				return null;
			}
		} catch (UnsupportedOperationException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		if (result.security == null) {
			result = null;
		}

		return result;
	}

	public static WifiSecurityInfo newSecurityInfo(SettingsNetworkWifiPortable wifi) {

		String type = wifi.security;
		if ("Open".equals(type)) {
			return INSTANCE_NONE;
		} else if ("WEP".equals(type)) {
			// WEP is restored with the single password as the only key and key index 0.
			return new WifiSecurityWepInfo(Arrays.asList(wifi.password), 0);
		} else if ("WPA Personal".equals(type)) {
			// Both WPA labels produce the same PSK info, so the WPA versus WPA2 distinction is not
			// carried into the restored object.
			return new WifiSecurityWpaPskInfo(wifi.password);
		} else if ("WPA2 Personal".equals(type)) {
			return new WifiSecurityWpaPskInfo(wifi.password);
		}

		return null;
	}
}
