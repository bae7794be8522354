/*
 * Backs up and restores browser bookmarks through DefaultBrowser. readFromPhone collects the
 * bookmark rows into a favorites record and writes its backup files. writeToPhone loads a
 * favorites record, flattens its folder tree into URL bookmarks, inserts each one and returns how
 * many were written.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBrowserFavorite;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsBrowserFavoriteFull;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserFavoritePortable;

public class SettingsBrowserFavoriteAgent extends AbstractSettingsReadWriteAgent {

	public SettingsBrowserFavoriteAgent(Context context) {
		// Both flags are set, so this agent reports itself as both readable and writable.
		super(context, FLAG_READABLE | FLAG_WRITABLE);
	}

	@Override
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException {
		BookmarkList list = new DefaultBrowser(getContext()).getBookmarks();
		SettingsRecordBrowserFavorite item = SettingsRecordBrowserFavorite.newInstanceToAppend(list.size());
		for (Bookmark i: list) {
			// Only entries flagged as bookmarks are copied into the record.
			if (i.isBookmark()) {
				item.bookmarks.add(SettingsBrowserFavoriteFull.create(i));
			}
		}
		return createSettingsFile(item, Browser.FAVORITE);
	}

	@Override
	public int writeToPhone(SettingsFileInfo settings) throws SettingsWriteFailureException {
		SettingsRecordBrowserFavorite item = settings.loadData(SettingsRecordBrowserFavorite.class);
		if (item == null) {
			throw new SettingsWriteFailureException("Unimportable File");
		}
		// An empty record writes nothing and returns 0 without touching the browser provider.
		if (item.isEmpty()) {
			return 0;
		}

		BookmarkList list = new BookmarkList();
		addBookmark(list, item.bookmarks);

		DefaultBrowser browser = new DefaultBrowser(getContext());

		// Counts the inserted bookmarks. For example, a folder holding two URLs plus one top-level
		// URL flattens to 3 entries, and 3 is returned if all three URLs convert.
		int result = 0;
		for (Bookmark i: list) {
			if (i.isBookmark()) {
				// Each insert goes through DefaultBrowser.addBookmark, which first removes every
				// row with the same URL when a matching history row exists.
				browser.addBookmark(i.getTitle(), i.getUrl().toString());
				result++;
			}
		}

		return result;
	}

	/**
	 * Depth-first walk: URL entries are appended in order, and a folder's contents are appended in
	 * its place, so the list order follows the tree. A null children list is treated as empty.
	 */
	private void addBookmark(BookmarkList list, List<SettingsBrowserFavoritePortable> children) {
		if (children != null) {
			for (SettingsBrowserFavoritePortable i: children) {
				if (i.isUrl()) {
					Bookmark bookmark = new Bookmark();
					try {
						bookmark.setTitle(i.title);
						bookmark.setUrl(SettingsBrowserFavoritePortable.toURL(i.url));
						bookmark.setIsBookmark(true);
					} catch (Throwable e) {
						Log.w(getClass(), "", e);
						continue;
					}

					list.addBookmark(bookmark);

				} else if (i.isFolder()) {
					// フォルダ内を再帰的に追加
					addBookmark(list, i.children);
				}
			}
		}
	}
}
