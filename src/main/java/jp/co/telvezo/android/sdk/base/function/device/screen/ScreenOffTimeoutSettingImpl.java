/*
 * Reads and writes the system screen-off timeout, in milliseconds, under
 * Settings.System.SCREEN_OFF_TIMEOUT through the given ContentResolver.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 画面のスクリーンオフまでの時間機能の実装クラス
 */
class ScreenOffTimeoutSettingImpl implements ScreenOffTimeoutSetting {
    private static final String LOG_TAG = ScreenOffTimeoutSettingImpl.class.getName();
    private ContentResolver mContentResolver = null;

    /**
     * コンストラクタ
     * @param contentResolver
     */
    public ScreenOffTimeoutSettingImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * スクリーンオフまでの時間を返します。
     * @return スクリーンオフまでの時間
     */
    @Override
    public int getScreenOffTimeout() {
        return getTime();
    }

    /**
     * スクリーンオフまでの時間を設定します。
     * @param ms スクリーンオフまでの時間
     * @throws OperationException
     */
    @Override
    public void setScreenOffTimeout(int ms) {
        // The value is written as given, with no range check; only a rejected write is turned into
        // OperationException.
        if (!Settings.System.putInt(mContentResolver, Settings.System.SCREEN_OFF_TIMEOUT, ms)) {
            SdkLog.e(LOG_TAG, "setScreenOffTimeout failed.");
            throw new OperationException("setScreenOffTimeout failed.");
        }
    }

    private int getTime() {
        // When the setting is absent, the default of 0 is returned instead of an exception, so a
        // caller sees 0 rather than a failure.
        return Settings.System.getInt(mContentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }
}
