package jp.co.telvezo.android.sdk.base.function.browser;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <pre>
 * ブックマークリストのクラス。
 *
 * ブックマーク、履歴のリスト、並び替え条件、取得範囲等を保持する。
 * ブックマークリストの取得時、保存時に使用する。
 * 
 * BookmarkListの構築にはBookmarkList.Builderを使用する。
 * 
 * BookmarkList bookmarkList =
 *      new BookmarkList.Builder()
 *          .withBookmarkType(BookmarkType.BOOKMARK)
 *          .withDateSortOrder(SortOrder.DESC)
 *          .withDateAfter(Long.valueOf(0))
 *          .build();
 * </pre>
 * 
 *
 */
public class BookmarkList implements Iterable<Bookmark> {
    private static final String TAG = BookmarkList.class.getName();
    
    /**
     * Only additions are supported; entries keep the order they were added in, which the loader
     * takes from the query's sort order.
     */
    private final LinkedList<Bookmark> mBookmarks;
    private final BookmarkType mBookmarkType;
    private final SortOrder mSortOrder;
    /**
     * Milliseconds; the loader keeps only rows strictly later than this value, so a value of 0
     * excludes rows whose date is 0.
     */
    private final Long mDateAfter;
    
    /**
     * コンストラクタ
     */
    public BookmarkList() {
        mBookmarks = new LinkedList<Bookmark>();
        // The public constructor leaves every condition null, meaning no filtering by type or date
        // and no sort order.
        mBookmarkType = null;
        mSortOrder = null;
        mDateAfter = null;
    }
    
    private BookmarkList(BookmarkType bookmarkType, SortOrder sortOrder, Long dateAfter) {
        mBookmarks = new LinkedList<Bookmark>();
        mBookmarkType = bookmarkType;
        mSortOrder = sortOrder;
        mDateAfter = dateAfter;
    }
    
    /**
     * <pre>
     * BookmarkTypeを取得する。
     * </pre>
     * 
     * @return BookmarkType
     */
    public BookmarkType getBookmarkType() {
        return mBookmarkType;
    }
    
    /**
     * <pre>
     * SortOrderを取得する。(最終訪問時刻での並び替えのみ対応)
     * </pre>
     * 
     * @return SortOrder
     */
    public SortOrder getSortOrder() {
        return mSortOrder;
    }
    
    /**
     * <pre>
     * 取得範囲の開始の日時を取得する。
     * </pre>
     * 
     * @return 取得範囲の開始の日時
     */
    public Long getDateAfter() {
        return mDateAfter;
    }
    
    /**
     * <pre>
     * ブックマークを追加する。
     * </pre>
     * 
     * @param b
     *            ブックマーク
     */
    public void addBookmark(Bookmark b) {
        mBookmarks.add(b);
    }
    
    /**
     * <pre>
     * Iteratorを取得する。（Iterableのインターフェースを実装）
     * </pre>
     * 
     * @return Iterator
     */
    public Iterator<Bookmark> iterator() {
        // Logs on every call, and a for-each loop over the list calls this once per loop.
        SdkLog.i(TAG, "ENTER iterator");
        // The iterator comes straight from the backing list, so its remove deletes from this
        // BookmarkList.
        return mBookmarks.iterator();
    }
    
    /**
     * <pre>
     * リストのサイズ（格納しているブックマークの数）を取得する。
     * </pre>
     * 
     * @return ブックマークの数
     */
    public int size() {
        SdkLog.i(TAG, "ENTER size");
        return mBookmarks.size();
    }
    
    /**
     * <pre>
     * BookmarkListのビルダクラス。
     * BookmarkListの構築はこのクラスを使用する。
     * <pre>
     *
     */
    public static final class Builder {
        private BookmarkType mBookmarkType;
        private SortOrder mSortOrder;
        private Long mDateAfter;
        
        /**
         * コンストラクタ
         */
        public Builder() {
        }
        
        /**
         * <pre>
         * BookmarkTypeを設定する。
         * </pre>
         * 
         * @param type
         *            BookmarkType
         * @return ビルダ
         */
        public Builder withBookmarkType(BookmarkType type) {
            this.mBookmarkType = type;
            return this;
        }
        
        /**
         * <pre>
         * SortOrderを設定する。(最終訪問時刻での並び替えのみ対応)
         * </pre>
         * 
         * @param order
         *            SortOrder
         * @return ビルダ
         */
        public Builder withDateSortOrder(SortOrder order) {
            this.mSortOrder = order;
            return this;
        }
        
        /**
         * <pre>
         * 取得範囲の開始の日時を設定する。
         * </pre>
         * 
         * @param date
         *            取得範囲の開始の日時
         * @return ビルダ
         */
        public Builder withDateAfter(Long date) {
            this.mDateAfter = date;
            return this;
        }
        
        /**
         * <pre>
         * BookmarkListのインスタンスを構築する。
         * </pre>
         * 
         * @return BookmarkList
         */
        public BookmarkList build() {
            // Each call builds a new empty list; the builder can be reused, and later changes to
            // it do not affect lists already built.
            return new BookmarkList(mBookmarkType, mSortOrder, mDateAfter);
        }
    }
    
    /**
     * <pre>
     * 最終訪問時刻での並び替えに使用するソート順。
     * <pre>
     *
     */
    public enum SortOrder {
        ASC, DESC
    }
    
    /**
     * <pre>
     * ブックマーク設定に使用する種別。（ブックマークか履歴）
     * <pre>
     *
     */
    public static enum BookmarkType {
        BOOKMARK, HISTORY
    }
}
