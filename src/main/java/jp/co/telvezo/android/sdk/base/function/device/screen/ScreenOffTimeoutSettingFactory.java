/*
 * Builds screen-off timeout controllers: the constructor rejects a null ContentResolver, and each
 * create call returns a new ScreenOffTimeoutSettingImpl over that same resolver.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;

/**
 * スクリーンオフまでの時間設定用のファクトリクラス
 */
public class ScreenOffTimeoutSettingFactory {
    private ContentResolver mContentResolver = null;
    /**
     * コンストラクタ
     * @param contentResolver
     */
    public ScreenOffTimeoutSettingFactory(ContentResolver contentResolver) {
        // Checking here means the implementation, which stores the resolver without a check, never
        // receives null through this factory.
        if(contentResolver == null){
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }
    /**
     * ScreenOffTimeoutSettingを取得します。
     * @return {@link ScreenOffTimeoutSetting} スクリーンオフまでの時間設定クラス
     */
    public ScreenOffTimeoutSetting create() {
        return new ScreenOffTimeoutSettingImpl(mContentResolver);
    }
}
