/*
 * Holds browser history entries for JSON export. It gives SettingsRecordTableBase what it needs
 * for an HTML table: the history title, the head and even/odd row template paths under
 * TEMPLATE_DIR, the entry list, and the placeholder substitution for each entry.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserHistoryPortable;

import net.arnx.jsonic.JSONHint;

/**
 * This class is used for building data as JSON.
 */
public class SettingsRecordBrowserHistory extends SettingsRecordTableBase<SettingsBrowserHistoryPortable> {
	public List<SettingsBrowserHistoryPortable> history;

	/**
	 * The argument is only the list's initial capacity; the returned record holds no entries until
	 * they are added.
	 */
	public static SettingsRecordBrowserHistory newInstanceToAppend(int historySize) {
		SettingsRecordBrowserHistory result = new SettingsRecordBrowserHistory();
		result.history = new ArrayList<SettingsBrowserHistoryPortable>(historySize);
		return result;
	}

	@Override
	@JSONHint(ignore = true)
	public boolean isEmpty() {
		return this.history == null || this.history.isEmpty();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getTitle(Context context) {
		return Browser.HISTORY.getDisplayName();
	}

	@Override
	@JSONHint(ignore = true)
	protected String getHeadFile(Context context) {
		return TEMPLATE_DIR + "history-head.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyEvenFile(Context context) {
		return TEMPLATE_DIR + "history-row-even.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String getBodyOddFile(Context context) {
		return TEMPLATE_DIR + "history-row-odd.html";
	}

	@Override
	@JSONHint(ignore = true)
	protected String applyDataToRow(Context context, SettingsBrowserHistoryPortable data, String template) {
		// Replaces the title, url and visited date placeholders, each at every occurrence; a
		// placeholder the template lacks has no effect.
		return template.replace("{$title}", SettingsBrowserHistoryPortable.getTitleForHtml(data))
				.replace("{$url}", SettingsBrowserHistoryPortable.getUrlForHtml(data))
				.replace("{$visited_date}", SettingsBrowserHistoryPortable.getVisitedDateForHtml(data));
	}

	@Override
	@JSONHint(ignore = true)
	protected Iterable<SettingsBrowserHistoryPortable> getDataList() {
		// Returns the field itself, so the result is null when no list was set, a case isEmpty
		// also allows for.
		return history;
	}

}
