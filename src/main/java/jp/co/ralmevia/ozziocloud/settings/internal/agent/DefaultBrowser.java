/*
 * Reads and writes rows of the platform browser's bookmarks provider, where bookmarks and history
 * share one table and are told apart by the BOOKMARK column (1 for bookmarks, 0 for history). get
 * runs a mode-specific query and turns each row into a Bookmark in a BookmarkList. addBookmark
 * first looks for a history row with the same URL; if it finds one, it deletes every row with that
 * URL before inserting the new bookmark row. addHistory inserts a history row directly.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList;

/**
 * デフォルトブラウザの履歴・ブックマーク取得
 */
public class DefaultBrowser {

	private static final String TAG = "DefaultBrowser";

	/**
	 * Taken from the context once in the constructor and used for every query, insert and delete.
	 */
	private ContentResolver mContentResolver;

	// ブックマーク用カラム 「Title, URL」
	private String[] projectionBookmark = new String[]{
			Browser.BookmarkColumns.TITLE,
			Browser.BookmarkColumns.URL };

	// 履歴用カラム 「Title, URL, Date」
	private String[] projectionHistory = new String[]{
			Browser.BookmarkColumns.TITLE,
			Browser.BookmarkColumns.URL,
			Browser.BookmarkColumns.DATE };

	public DefaultBrowser(Context context) {
		mContentResolver = context.getContentResolver();
	}

	private enum Mode {
		HISTORY, BOOKMARK;
	}

	/**
	 * ブラウザ情報取得
	 */
	private BookmarkList get(Mode mode) {
		String[] projection = null;
		String selection = "";
		String sortOrder = null;

		switch (mode) {
		case BOOKMARK:
			projection = projectionBookmark;
			// Bookmarks are the rows flagged 1, sorted by title.
			selection = Browser.BookmarkColumns.BOOKMARK + " == 1";
			sortOrder = Browser.BookmarkColumns.TITLE;
			break;
		case HISTORY:
			projection = projectionHistory;
			// History is any row with a positive visit date, sorted by date.
			selection = Browser.BookmarkColumns.DATE + " > 0";
			sortOrder = Browser.BookmarkColumns.DATE;
			break;
		default:
			break;
		}
		Uri uri = Browser.BOOKMARKS_URI;
		Cursor c = mContentResolver.query(uri, projection, selection, null, sortOrder);

		// BookmarkListオブジェクトを作成
		BookmarkList sumList = new BookmarkList();

		if (c != null) {
			c.moveToFirst();
			int foundCount = 0;
			Log.d(TAG, mode.name() + " found: " + c.getCount());

			// Each row is read and the cursor advanced until it is past the last row; an empty
			// cursor skips the loop.
			if (c.moveToFirst() && c.getCount() > 0) {
				while (c.isAfterLast() == false) {
					String title = c.getString(c.getColumnIndex(Browser.BookmarkColumns.TITLE));
					String url = c.getString(c.getColumnIndex(Browser.BookmarkColumns.URL));
					String date = "";

					if (mode == Mode.HISTORY) {
						// Only the history projection includes the DATE column, so the date is
						// read only in that mode.
						date = c.getString(c.getColumnIndex(Browser.BookmarkColumns.DATE));
					}

					// Bookmarkオブジェクトを作成
					Bookmark bookmark = new Bookmark();
					try {
						bookmark.setTitle(title);
						// A URL that java.net.URL cannot parse raises MalformedURLException, which
						// skips this row; the cursor still advances below because moveToNext sits
						// outside the try.
						bookmark.setUrl(new URL(url));
						if (mode == Mode.HISTORY) {
							bookmark.setDate(Long.parseLong(date));
						}
						// Each item records whether it came from the bookmark query, and callers
						// filter on this flag.
						bookmark.setIsBookmark(mode == Mode.BOOKMARK ? true : false);
						// Bookmarkオブジェクトをリストに追加
						sumList.addBookmark(bookmark);
						foundCount++;
						Log.d(TAG, mode.name() + "(" + foundCount + "): " + title + " <" + url.toString() + ">");

					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

					c.moveToNext();
				}
			}
			c.close();
		}

		return sumList;
	}

	/**
	 * ブックマーク情報の取得
	 *
	 * @return ブラウザ情報
	 */
	public BookmarkList getBookmarks() {
		return get(Mode.BOOKMARK);
	}

	/**
	 * 履歴情報の取得
	 *
	 * @return ブラウザ情報
	 */
	public BookmarkList getHistory() {
		return get(Mode.HISTORY);
	}

	/**
	 * ブックマーク追加
	 */
	public void addBookmark(String title, String url) {
		// Only a history row (BOOKMARK 0) with the exact same URL triggers the delete. An existing
		// bookmark with that URL does not trigger it on its own, and the insert below still runs.
		if (existsHistory(url)) {
			deleteHistoryAndBookmark(url);
		}

		Log.d(TAG, "Add bookmark: " + title + "<" +  url + ">");
		ContentValues item = new ContentValues();
		item.put(Browser.BookmarkColumns.TITLE, title);
		item.put(Browser.BookmarkColumns.URL, url);
		item.put(Browser.BookmarkColumns.BOOKMARK, 1);
		Uri uri = Browser.BOOKMARKS_URI;
		mContentResolver.insert(uri, item);
	}

	/**
	 * 同じURL履歴が存在するか確認
	 */
	private boolean existsHistory(String url) {
		Log.d(TAG, "Check if history exists for: " + url);

		String[] projection = new String[] { Browser.BookmarkColumns.URL };
		// Scans every history row and compares URLs in Java with exact string equality, so a URL
		// with a trailing slash and the same URL without it count as different.
		String selection = Browser.BookmarkColumns.BOOKMARK + " = 0";
		Uri uri = Browser.BOOKMARKS_URI;
		Cursor c = mContentResolver.query(uri, projection, selection, null, null);
		if (c != null) {
			c.moveToFirst();
			Log.d(TAG, "History detected: " + c.getCount());
			if (c.moveToFirst() && c.getCount() > 0) {
				while (c.isAfterLast() == false) {
					String historyUri = c.getString(c.getColumnIndex(Browser.BookmarkColumns.URL));
					Log.d(TAG, "Detected: " + historyUri);
					if (historyUri.equals(url)) {
						Log.d(TAG, "History exists: " + url);
						// The cursor is closed before the early return because the close below is
						// not reached on this path.
						c.close();
						return true;
					}
					c.moveToNext();
				}
			}
			c.close();
		}
		Log.d(TAG, "History does not exist: " + url);
		return false;
	}

	/**
	 * URLが一致する履歴とブックマークを削除する
	 *
	 * @param url
	 */
	private void deleteHistoryAndBookmark(String url) {
		Log.d(TAG, "Delete history and bookmark of: " + url);

		ContentResolver resolver = mContentResolver;
		String selection = "url == ?";
		// This query only supplies the count for the log. The delete below uses the same selection
		// and argument, so it removes both the bookmark rows and the history rows for the URL.
		Cursor deleteTarget = resolver.query(Browser.BOOKMARKS_URI, new String[] {
				Browser.BookmarkColumns.TITLE,
				Browser.BookmarkColumns.URL,
				Browser.BookmarkColumns.BOOKMARK }, selection, new String[] { url }, null);
		if (deleteTarget != null) {
			deleteTarget.moveToFirst();
			Log.d(TAG, "Delete target found: " + deleteTarget.getCount());
			int cn = resolver.delete(Browser.BOOKMARKS_URI, selection, new String[] { url });
			Log.d(TAG, "Deleted: " + cn);
			deleteTarget.close();
		}
	}

	/**
	 * 履歴追加
	 *
	 * @param title
	 * @param url
	 * @param date
	 */
	public void addHistory(String title, String url, long date) {
		Log.d(TAG, "Add history: " + title + "<" + url + ">");
		ContentValues item = new ContentValues();
		item.put(Browser.BookmarkColumns.TITLE, title);
		item.put(Browser.BookmarkColumns.URL, url);
		item.put(Browser.BookmarkColumns.DATE, date);
		// Flag 0 marks the row as history for existsHistory; the date must also be positive for
		// getHistory to return the row.
		item.put(Browser.BookmarkColumns.BOOKMARK, 0);
		Uri uri = Browser.BOOKMARKS_URI;
		mContentResolver.insert(uri, item);
	}
}
