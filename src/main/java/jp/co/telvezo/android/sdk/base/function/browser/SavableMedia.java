package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * {@link BookmarkList}を保存する。
 */
public interface SavableMedia {

    /**
     * {@link BookmarkList}を保存する。
     * 
     * @param list {@link BookmarkList}
     */
    void save(BookmarkList list);
}
