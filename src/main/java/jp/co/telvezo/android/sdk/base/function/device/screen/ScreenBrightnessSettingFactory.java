/*
 * Produces screen brightness controllers over a shared ContentResolver. The constructor refuses a
 * null resolver, and create checks the platform level each time before it builds an instance.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 画面の輝度設定用のファクトリクラス
 */
public class ScreenBrightnessSettingFactory {
    private static final String LOG_TAG =
            ScreenBrightnessSettingFactory.class.getName();
    private ContentResolver mContentResolver = null;
    /**
     * コンストラクタ
     * @param contentResolver
     */
    public ScreenBrightnessSettingFactory(ContentResolver contentResolver) {
        if(contentResolver == null){
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }
    /**
     * 画面の輝度設定用のインスタンスを生成して返します。APIレベル8以上で有効である。
     * @return 画面の輝度設定の実装クラス
     */
    public ScreenBrightnessSetting create() {
        // ECLAIR_MR1 is API level 7, so levels 7 and below throw UnavailableException and only
        // level 8 upward reach the constructor.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            SdkLog.e(LOG_TAG, "Mobile data setting supported since API level 8");
            throw new UnavailableException("Mobile data setting supported since API level 8");
        }
        return new ScreenBrightnessSettingImpl(mContentResolver);
    }
}
