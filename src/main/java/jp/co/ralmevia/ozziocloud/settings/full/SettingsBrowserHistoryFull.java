/*
 * Builds a portable history record from a browser bookmark: the title, the URL text (empty when
 * absent), the visit date rendered with the caller's date format, and the visit count.
 */
package jp.co.ralmevia.ozziocloud.settings.full;

import java.net.URL;
import java.text.SimpleDateFormat;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserHistoryPortable;

public class SettingsBrowserHistoryFull extends SettingsBrowserHistoryPortable {

	// 訪問回数
	public Integer visit_count;

	public static SettingsBrowserHistoryFull create(Bookmark bookmark, SimpleDateFormat visitedDateFormat) {
		SettingsBrowserHistoryFull result = new SettingsBrowserHistoryFull();

		result.title = bookmark.getTitle();
		URL url = bookmark.getUrl();
		result.url = url != null ? url.toString() : "";
		// getDate() must be non-null here, because the date is formatted through its getTime()
		// value.
		result.visited_date = visitedDateFormat.format(bookmark.getDate().getTime());
		result.visit_count = bookmark.getVisits();

		return result;
	}
}
