package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * ブラウザの履歴を消去する。
 */
public interface HistoryClear {

    /**
     * すべての履歴を消去する。
     */
    void clearHistory();

    /**
     * すべての検索履歴を消去する。
     */
    void clearSearches();
}
