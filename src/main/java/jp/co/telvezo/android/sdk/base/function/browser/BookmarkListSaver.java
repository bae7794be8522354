/*
 * Passes a BookmarkList to a SavableMedia, which writes it out. The saver only checks its inputs
 * and delegates.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <pre>
 * ブックマークリストのセーバ。
 * </pre>
 *
 */
public class BookmarkListSaver {
    private static final String TAG = BookmarkListSaver.class.getName();
    
    /**
     * The constructor accepts null here; save rejects it later.
     */
    private BookmarkList mBookmarkList = null;
    
    /**
     * コンストラクタ
     * 
     * @param list
     *            ブックマークリスト
     */
    public BookmarkListSaver(BookmarkList list) {
        mBookmarkList = list;
    }
    
    /**
     * <pre>
     * ブックマークを保存する。
     * </pre>
     * 
     * @param media
     *            セーブ対象メディア
     * @throws IllegalArgumentException
     *             SavableMediaまたはBookmarkListにnullが指定された場合
     */
    public void save(SavableMedia media) {
        SdkLog.i(TAG, "ENTER save");
        // The media is checked before the list, and each failure is logged as a warning and thrown
        // as IllegalArgumentException. Nothing reaches the media unless both are present.
        if (media == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }
        if (mBookmarkList == null) {
            SdkLog.w(TAG, "BookmarkList is null.");
            throw new IllegalArgumentException("BookmarkList is null.");
        }
        media.save(mBookmarkList);
    }
}
