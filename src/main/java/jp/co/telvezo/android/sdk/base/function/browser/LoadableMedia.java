package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * {@link BookmarkList}を読み込む。
 */
public interface LoadableMedia {

    /**
     * 保存された{@link BookmarkList}を読み込む。
     * 
     * @param list {@link BookmarkList}
     */
    void load(BookmarkList list);
}
