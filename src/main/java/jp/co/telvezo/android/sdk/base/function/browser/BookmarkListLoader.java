/*
 * Hands a BookmarkList to a LoadableMedia, which fills it with bookmarks. The loader itself only
 * checks its inputs and delegates.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <pre>
 * ブックマークリストのローダ。
 * </pre>
 *
 */
public class BookmarkListLoader {
    private static final String TAG = BookmarkListLoader.class.getName();
    
    /**
     * The constructor accepts null here; the check happens only when load runs.
     */
    private BookmarkList mBookmarkList = null;
    
    /**
     * コンストラクタ
     * 
     * @param list
     *            ブックマークリスト
     */
    public BookmarkListLoader(BookmarkList list) {
        mBookmarkList = list;
    }
    
    /**
     * <pre>
     * ブックマークを取得する。
     * </pre>
     * 
     * @param media
     *            ロード対象メディア
     * @throws IllegalArgumentException
     *             LoadableMediaまたはBookmarkListにnullが指定された場合
     */
    public void load(LoadableMedia media) {
        SdkLog.i(TAG, "ENTER load");
        // Both checks log a warning before throwing. The media is checked first, so a call where
        // both are null reports the media.
        if (media == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }
        if (mBookmarkList == null) {
            SdkLog.w(TAG, "BookmarkList is null.");
            throw new IllegalArgumentException("BookmarkList is null.");
        }
        media.load(mBookmarkList);
    }
}
