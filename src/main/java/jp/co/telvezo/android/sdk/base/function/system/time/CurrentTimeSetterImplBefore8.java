/*
 * Fallback setter used when AlarmManager has no public setTime(long). It passes the time straight
 * to SystemClock.setCurrentTimeMillis and ignores the boolean result, so a refused change goes
 * unreported.
 */
package jp.co.telvezo.android.sdk.base.function.system.time;

import android.os.SystemClock;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

final class CurrentTimeSetterImplBefore8 implements CurrentTimeSetter {

    /** ログ用タグ */
    final private static String TAG = CurrentTimeSetterImplBefore8.class.getName();

    /**
     * @brief コンストラクタ
     */
    public CurrentTimeSetterImplBefore8() {
    }

    @SuppressWarnings("deprecation")
    public void setTime(long millis) {
        SdkLog.i(TAG, "ENTER setTime");	//メソッドの開始位置ログを出力する。
        SystemClock.setCurrentTimeMillis(millis);
    }
}
