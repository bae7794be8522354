/*
 * Writes each bookmark of a BookmarkList as a new row of the browser bookmarks provider through a
 * ContentResolver. save builds one ContentValues per bookmark and always sets the bookmark flag.
 * It adds only the fields that are non-null, then inserts the row. The favicon is first turned
 * into PNG bytes by bitmapToBytes. Rows are inserted one at a time, so a failure part way leaves
 * the earlier bookmarks saved.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.provider.Browser;

import java.io.ByteArrayOutputStream;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProvider を使う{@link SavableMedia}の実装。
 */
class ContentProviderSavableMediaImpl implements SavableMedia {

    // クラスタグの生成
    private static final String TAG = ContentProviderSavableMediaImpl.class
            .getName();

    // ContentResolver
    private ContentResolver mContentResolver = null;

    /**
     * インスタンス生成。
     * 
     * @param contentResolver ContentResolver
     */
    public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * ブックマークを保存する。
     * 
     * @param bookmarkList {@link BookmarkList}
     */
    @Override
    public void save(BookmarkList bookmarkList) {

        SdkLog.i(TAG, "ENTER save");

        // One insert per bookmark, so an empty list inserts nothing.
        for (Bookmark bookmark : bookmarkList) {

            ContentValues values = new ContentValues();

            // Set on every row so the provider stores it as a bookmark rather than a plain history
            // entry.
            values.put(Browser.BookmarkColumns.BOOKMARK, "1"); // ブックマークとして登録

            if (bookmark.getTitle() != null) {
                values.put(Browser.BookmarkColumns.TITLE, bookmark.getTitle());
            }

            if (bookmark.getUrl() != null) {
                values.put(Browser.BookmarkColumns.URL, bookmark.getUrl().toString());
            }

            if (bookmark.getVisits() != null) {
                values.put(Browser.BookmarkColumns.VISITS, bookmark.getVisits());
            }

            if (bookmark.getDate() != null) {
                // Stored as epoch milliseconds taken from getTimeInMillis.
                values.put(Browser.BookmarkColumns.DATE, bookmark.getDate().getTimeInMillis());
            }

            if (bookmark.getCreated() != null) {
                values.put(Browser.BookmarkColumns.CREATED, bookmark.getCreated().getTimeInMillis());
            }

            if (bookmark.getFavicon() != null) {
                values.put(Browser.BookmarkColumns.FAVICON, bitmapToBytes(bookmark.getFavicon()));
            }

            // A SQLException stops the loop and is rethrown unchecked as
            // UnsupportedOperationException. Rows inserted for earlier bookmarks are not rolled
            // back, and later bookmarks are not attempted.
            try {
                mContentResolver.insert(Browser.BOOKMARKS_URI, values);
            } catch (SQLException e) {
                SdkLog.e(TAG, "SQLException.");
                throw new UnsupportedOperationException(e);
            }
        }
    }

    /**
     * ビットマップからbyte配列に変換する。
     * 
     * @param bm {@link Bitmap}
     * @return byte配列
     */
    private static byte[] bitmapToBytes(Bitmap bm) {

        // Returns null for a null bitmap. save checks the favicon before calling, so that call
        // never reaches this branch.
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the bytes produced.
        bm.compress(Bitmap.CompressFormat.PNG, 100, os);

        return os.toByteArray();
    }
}
