/*
 * Creates the content-provider SavableMedia for a given ContentResolver. The implementation is
 * exposed only through the SavableMedia interface.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <pre>
 * コンテンツプロバイダを使用してブックマークを保存するメディアのファクトリ。
 * </pre>
 *
 */
public class ContentProviderSavableMediaFactory {
    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();
    
    /**
     * The resolver may be null after construction; create is the only place it is checked.
     */
    private ContentResolver mContentResolver = null;
    
    /**
     * コンストラクタ
     * 
     * @param contentResolver
     *            コンテンツリゾルバ
     */
    public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }
    
    /**
     * <pre>
     * コンテンツプロバイダへブックマークを保存するためのメディアを生成する。
     * </pre>
     * 
     * @throws IllegalArgumentException
     *             ContentResolverにnullが指定された場合
     * @return コンテンツプロバイダへブックマークを保存するためのメディア
     */
    public SavableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        // Each call returns a new ContentProviderSavableMediaImpl sharing the one resolver. A null
        // resolver has already failed with a logged warning and IllegalArgumentException.
        return new ContentProviderSavableMediaImpl(mContentResolver);
    }
}
