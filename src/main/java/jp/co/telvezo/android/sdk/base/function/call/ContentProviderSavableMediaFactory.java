/*
 * Creates the call-log SavableMedia that writes through the ContentResolver passed to the
 * constructor. The resolver is stored unchecked. create throws IllegalArgumentException if it is
 * null, and otherwise returns a new ContentProviderSavableMediaImpl on each call, all sharing that
 * resolver.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link SavableMedia}を生成する。
 * 
 */
public class ContentProviderSavableMediaFactory {

    // クラスタグの生成
    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

    // コンテントリゾルバ
    private ContentResolver mContentResolver = null;

    /**
     * コンストラクタ。
     * 
     * @param contentResolver コンテントリゾルバ
     */
    public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * 入力したパラメータから{@link SavableMedia}を生成する。
     * 
     * @return 生成したSavableMediaインスタンス
     */
    public SavableMedia create() {

        SdkLog.i(TAG, "ENTER create");

        // 引数チェック
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        // The writer uses the resolver without testing it, so it relies on this check.
        return new ContentProviderSavableMediaImpl(mContentResolver);
    }

}
