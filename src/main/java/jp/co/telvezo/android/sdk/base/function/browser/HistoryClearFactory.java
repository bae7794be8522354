/*
 * Hands out HistoryClear objects bound to the ContentResolver given at construction. The resolver
 * is stored unchecked. create rejects a null one with IllegalArgumentException, and otherwise
 * returns a new HistoryClearImpl on each call, all sharing that resolver.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ブラウザの履歴を消去する{@link HistoryClear}を生成する。
 */
public class HistoryClearFactory {

    // クラスタグの生成
    private static final String TAG = HistoryClearFactory.class.getName();

    // ContentResolver
    private ContentResolver mContentResolver = null;

    /**
     * インスタンス生成。
     * 
     * @param contentResolver ContentResolver
     */
    public HistoryClearFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * 入力したパラメータから{@link HistoryClear}を生成する。
     * 
     * @return {@link HistoryClear}
     */
    public HistoryClear create() {

        SdkLog.i(TAG, "ENTER create");

        // 引数チェック
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        // This null check is the only one on this path, because HistoryClearImpl uses the resolver
        // without testing it.
        return new HistoryClearImpl(mContentResolver);
    }

}
