/*
 * Chooses how the device clock will be set. If the given AlarmManager's runtime class exposes a
 * public setTime(long), create returns a setter that calls it by reflection; otherwise it returns
 * a setter that uses SystemClock.setCurrentTimeMillis. The check is repeated on every create call.
 */
package jp.co.telvezo.android.sdk.base.function.system.time;

import android.app.AlarmManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public final class CurrentTimeSetterFactory {

    /** ログ用タグ */
    private static final String TAG = CurrentTimeSetterFactory.class.getSimpleName();

    /** アラームマネージャ */
    private final AlarmManager mAlarmManager;

    /**
     * @brief コンストラクタ
     * @param alarmManager アラームマネージャ	アラームサービス：AlarmManager
     */
    public CurrentTimeSetterFactory(AlarmManager alarmManager) {
        SdkLog.i(TAG, "ENTER CurrentTimeSetterFactory");
        // Null is refused up front because isSetTimeAvailable calls getClass on the manager.
        if (alarmManager == null) {
            throw new IllegalArgumentException();
        }
        mAlarmManager = alarmManager;
    }

    /**
     * インスタンス生成
     * @brief 日時に値を設定するクラスを生成する。
     * @return 日時に設定するクラス
     */
    @SuppressWarnings("deprecation")
    public CurrentTimeSetter create() {
        SdkLog.i(TAG, "ENTER create");	//メソッドの開始位置ログを出力する。
        final CurrentTimeSetter result;
        if (isSetTimeAvailable(mAlarmManager)) { // AlarmManager#setTime(long) が使用可能な場合
            result = new CurrentTimeSetterImpl(mAlarmManager);
        } else {
            result = new CurrentTimeSetterImplBefore8();
        }
        return result;
    }

    /**
     * @brief AlarmManager#setTime(long) API が存在するか
     * (APIのメソッドが存在するか／しないかで処理を分けるための処理)
     */
    private static boolean isSetTimeAvailable(AlarmManager alarmManager) {
        boolean result = true;
        try {
            Class<?> clazz = alarmManager.getClass();
            // getMethod finds only public methods, including inherited ones. The returned Method
            // is discarded because only its presence matters; if it is absent,
            // NoSuchMethodException sets the result to false.
            clazz.getMethod("setTime", long.class);
        } catch (NoSuchMethodException e) {
            result = false; 
        }
        return result;
    }
}
