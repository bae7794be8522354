/*
 * Creates the call-log LoadableMedia that reads through the ContentResolver passed to the
 * constructor. A null resolver is accepted when stored and is only rejected, with
 * IllegalArgumentException, when create is called. Each create returns a new
 * ContentProviderLoadableMediaImpl sharing the same resolver.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link LoadableMedia}を生成する。
 * 
 */
public class ContentProviderLoadableMediaFactory {

    // クラスタグの生成
    private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();

    // コンテントリゾルバ
    private ContentResolver mContentResolver = null;

    /**
     * コンストラクタ。
     * 
     * @param contentResolver コンテントリゾルバ
     */
    public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * 入力したパラメータから{@link LoadableMedia}を生成する。
     * 
     * @return 生成したLoadableMediaインスタンス
     */
    public LoadableMedia create() {

        SdkLog.i(TAG, "ENTER create");

        // 引数チェック
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        // The returned loader does not test the resolver again, so this check is the only guard
        // against null.
        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }
}
