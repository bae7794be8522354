/*
 * Creates the content-provider LoadableMedia for a given ContentResolver. The implementation class
 * is exposed only through the LoadableMedia interface.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <pre>
 * コンテンツプロバイダを使用してブックマークを取得するメディアのファクトリ。
 * </pre>
 *
 */
public class ContentProviderLoadableMediaFactory {
    private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();
    
    private ContentResolver mContentResolver = null;
    
    /**
     * コンストラクタ
     * 
     * @param contentResolver
     *            コンテンツリゾルバ
     */
    public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
        // The constructor accepts a null resolver; create is the only place it is rejected.
        mContentResolver = contentResolver;
    }
    
    /**
     * <pre>
     * コンテンツプロバイダからブックマークを読み込むためのメディアを生成する。
     * </pre>
     * 
     * @throws IllegalArgumentException
     *             ContentResolverにnullが指定された場合
     * @return コンテンツプロバイダからブックマークを読み込むためのメディア
     */
    public LoadableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        // Every call returns a new media bound to the same resolver. A null resolver fails first
        // with a logged warning and IllegalArgumentException, so it never reaches the query.
        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }
}
