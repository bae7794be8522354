/*
 * Builds a portable application record from package information and adds a store details URL
 * derived from the package name, which getUrlForHtml reads back for display.
 */
package jp.co.ralmevia.ozziocloud.settings.full;

import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInformation;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsSystemApplicationPortable;

public class SettingsSystemApplicationFull extends SettingsSystemApplicationPortable {

	// アプリ説明URL
	public String url;

	public static SettingsSystemApplicationFull create(PackageInformation info) {
		SettingsSystemApplicationFull result = new SettingsSystemApplicationFull();

		result.name = info.getLabel();
		result.path = info.getPackageName();
		result.version = info.getVersionName();
		result.url = "http://play.google.com/store/apps/details?id=" + info.getPackageName();
		return result;
	}

	/**
	 * Records that are not of this subclass, or that have no URL, yield an empty string instead of
	 * null.
	 */
	public static CharSequence getUrlForHtml(SettingsSystemApplicationPortable data) {
		String result = null;
		if (data instanceof SettingsSystemApplicationFull) {
			result = ((SettingsSystemApplicationFull)data).url;
		}
		if (result == null) {
			result = "";
		}
		return result;
	}
}
