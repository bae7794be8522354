/*
 * Clears the browser's history and search records by passing the stored ContentResolver to the
 * platform Browser helpers. It holds no other state and does no checks of its own. It relies on
 * HistoryClearFactory to refuse a null resolver before an instance is built.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;
import android.provider.Browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link HistoryClear}の実装。
 */
class HistoryClearImpl implements HistoryClear {

    // クラスタグの生成
    private static final String TAG = HistoryClearImpl.class.getName();

    // ContentResolver
    private ContentResolver mContentResolver = null;

    /**
     * インスタンス生成。
     * 
     * @param contentResolver ContentResolver
     */
    public HistoryClearImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * すべての履歴を消去する。
     */
    @Override
    public void clearHistory() {

        SdkLog.i(TAG, "ENTER clearHistory");

        Browser.clearHistory(mContentResolver);
    }

    /**
     * すべての検索履歴を消去する。
     */
    @Override
    public void clearSearches() {

        SdkLog.i(TAG, "ENTER clearSearches");

        Browser.clearSearches(mContentResolver);
    }
}
