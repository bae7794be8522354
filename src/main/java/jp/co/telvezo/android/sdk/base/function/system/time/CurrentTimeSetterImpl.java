/*
 * Sets the wall clock through AlarmManager.setTime(long), which is looked up and called by
 * reflection each time setTime runs.
 */
package jp.co.telvezo.android.sdk.base.function.system.time;

import android.app.AlarmManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

final class CurrentTimeSetterImpl implements CurrentTimeSetter {

    /** ログ用タグ */
    final private static String TAG = CurrentTimeSetterImpl.class.getName();

    /** アラームマネージャ */
    AlarmManager mAlarmManager;

    /**
     * @brief コンストラクタ
     * @param alarmManager アラームマネージャ	アラームサービス：AlarmManager
     */
    public CurrentTimeSetterImpl(AlarmManager alarmManager) {
        SdkLog.i(TAG, "ENTER CurrentTimeSetterImpl");	//メソッドの開始位置ログを出力する。
        mAlarmManager = alarmManager;
    }

    @Override
    public void setTime(long millis) {
        SdkLog.i(TAG, "ENTER setTime");	//メソッドの開始位置ログを出力する。
        try {
            Class<?> clazz = mAlarmManager.getClass();
            // The lookup repeats the factory's check. If the method is absent, not accessible, or
            // throws, the failure is only logged as a warning, and setTime returns normally
            // without changing the clock.
            Method setTimeMethod = clazz.getMethod("setTime", long.class);
            // millis is boxed to Long for invoke and unboxed for the long parameter. An exception
            // thrown by the target method arrives wrapped in InvocationTargetException.
            setTimeMethod.invoke(mAlarmManager, millis);
        } catch (NoSuchMethodException e) {
            SdkLog.w(TAG, e.toString());	//例外情報ログをウォーニングログレベルで出力する。
        } catch (IllegalAccessException e) {
            SdkLog.w(TAG, e.toString());	//例外情報ログをウォーニングログレベルで出力する。
        } catch (InvocationTargetException e) {
            SdkLog.w(TAG, e.toString());	//例外情報ログをウォーニングログレベルで出力する。
        }
    }
}
