/*
 * Static helpers for the device clock. setCurrent builds a CurrentTimeSetterFactory from the given
 * AlarmManager and hands the Calendar's instant to the setter the factory picks. getCurrent
 * returns a new Calendar for the current time in the default time zone and locale.
 */
package jp.co.telvezo.android.sdk.base.function.system.time;

import android.app.AlarmManager;

import java.util.Calendar;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public final class SystemTime {

    /** ログ用タグ */
    private static final String TAG = SystemTime.class.getName();

    /**
     * @brief 現在日時を設定する。
     * @param cal カレンダー		日時計算・取得に使用：Calendar
     * @param alarmManager アラームマネージャ	アラームサービス：AlarmManager
     */
    public static void setCurrent(Calendar cal, AlarmManager alarmManager) {
        SdkLog.i(TAG, "ENTER setCurrent");	//メソッドの開始位置ログを出力する。
        // cal is not checked here, so a null cal fails only at getTimeInMillis, after the setter
        // has already been created.
        if (alarmManager == null) {
            throw new IllegalArgumentException("Argument alarmManager must be non-null value.");
        }
        CurrentTimeSetterFactory factory = new CurrentTimeSetterFactory(alarmManager);
        final CurrentTimeSetter setter = factory.create();
        // Only the absolute instant in milliseconds since the epoch is passed, so the Calendar's
        // time zone does not change the result.
        setter.setTime(cal.getTimeInMillis());
    }

    /**
     * @brief 現在日時を取得する。
     * @return 現在日時
     */
    public static Calendar getCurrent() {
        SdkLog.i(TAG, "ENTER getCurrent");	//メソッドの開始位置ログを出力する。
        return Calendar.getInstance();
    }
}
