/*
 * Builds a portable favorite record from a browser bookmark, always typed "url", copying the title
 * and the URL text, or an empty string when the bookmark has no URL.
 */
package jp.co.ralmevia.ozziocloud.settings.full;

import java.net.URL;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserFavoritePortable;

public class SettingsBrowserFavoriteFull extends SettingsBrowserFavoritePortable {

	public static SettingsBrowserFavoriteFull create(Bookmark bookmark) {
		SettingsBrowserFavoriteFull result = new SettingsBrowserFavoriteFull();

		result.type = "url";
		result.title = bookmark.getTitle();
		URL url = bookmark.getUrl();
		result.url = url != null ? url.toString() : "";

		return result;
	}
}
