/*
 * Reads and writes screen brightness and its automatic mode through Settings.System, using a
 * ContentResolver supplied by the factory. The constructor resolves by reflection the name of the
 * auto-mode setting key and the dim and on brightness bounds, and those bounds fix the
 * BrightnessRange that setBrightness checks against. The setters write straight to system settings
 * and turn a rejected write into OperationException. syncBrightness then pushes the stored level
 * to the power service through ScreenBrightnessSyncOperator.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.reflect.Field;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 画面の輝度設定機能の実装クラス
 */
class ScreenBrightnessSettingImpl implements ScreenBrightnessSetting {
    private static final String TAG = ScreenBrightnessSettingImpl.class.getName();
    /**
     * Values stored under the auto-mode key: 1 means automatic and 0 means manual.
     * getAutoSettingEnabled treats any value other than 1 as manual.
     */
    private static final int ON = 1;
    private static final int OFF = 0;

    private BrightnessRange mBrightnessRange;
    /**
     * Name of the auto-mode setting key, filled in by loadBrightnessValue in the constructor
     * before any other method reads it.
     */
    private String mScreenBrightnessValue;
    private ContentResolver mContentResolver;

    /**
     * Loads the key name from the static SCREEN_BRIGHTNESS_MODE field; the object passed to
     * Field.get is ignored for a static field. Each reflection failure is logged and rethrown as
     * OperationException, so construction fails instead of continuing with the key unset.
     */
    private void loadBrightnessValue() {
        try {
            Class<?> systemClass = ClassLoader.getSystemClassLoader().loadClass("android.provider.Settings$System");
            Field valueField = systemClass.getField("SCREEN_BRIGHTNESS_MODE");
            mScreenBrightnessValue = (String)valueField.get(systemClass);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }


    /**
     * コンストラクタ
     * @param contentResolver
     */
    public ScreenBrightnessSettingImpl(ContentResolver contentResolver) {
        SdkLog.i(TAG, "ENTER ScreenBrightnessSettingImpl");
        loadBrightnessValue();
        // Each bound falls back to its default on its own when android.os.Power or the field
        // cannot be read; if both lookups fail the range is [20, 255].
        mBrightnessRange = new BrightnessRange(getBrightnessBoundary("BRIGHTNESS_DIM", DEFAULT_BRIGHTNESS_MIN),
                getBrightnessBoundary("BRIGHTNESS_ON", DEFAULT_BRIGHTNESS_MAX));
        mContentResolver = contentResolver;
    }

    /**
     * 画面の輝度の自動設定が有効かどうかを返します。
     * @return 有効ならtrue、そうでなければfalse
     */
    @Override
    public boolean isAutoSettingEnabled() {
        SdkLog.i(TAG, "ENTER isAutoSettingEnabled");
        return getAutoSettingEnabled();
    }

    /**
     * 画面の輝度の自動設定を有効にします。
     */
    @Override
    public void enableAutoSetting() {
        SdkLog.i(TAG, "ENTER enableAutoSetting");
        if (!Settings.System.putInt(mContentResolver, mScreenBrightnessValue, ON)) {
            SdkLog.e(TAG, "enable failed.");
            throw new OperationException("enable failed.");
        }
    }

    /**
     * 画面の輝度の自動設定を無効にします。
     */
    @Override
    public void disableAutoSetting() {
        SdkLog.i(TAG, "ENTER disableAutoSetting");
        if (!Settings.System.putInt(mContentResolver, mScreenBrightnessValue, OFF)) {
            SdkLog.e(TAG, "disable failed.");
            throw new OperationException("disable failed.");
        }
    }

    private boolean getAutoSettingEnabled() {
        try {
            // A missing setting is not defaulted here: SettingNotFoundException becomes
            // OperationException.
            int isAutoSetting = Settings.System.getInt(mContentResolver, mScreenBrightnessValue);
            return (isAutoSetting == ON);
        } catch (Settings.SettingNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * 画面の輝度に関するRangeオブジェクトを返します。
     * @return 画面の輝度に関するRangeオブジェクトのインスタンス
     */
    @Override
    public BrightnessRange getBrightnessRange() {
        SdkLog.i(TAG, "ENTER getBrightnessRange");
        // A fresh copy with the same bounds is returned, so callers never hold the instance that
        // setBrightness checks against.
        return new BrightnessRange(
                mBrightnessRange.getMinValue(), mBrightnessRange.getMaxValue());
    }

    /**
     * 画面の輝度を返します。
     * @return 輝度
     */
    @Override
    public int getBrightness() {
        SdkLog.i(TAG, "ENTER getBrightness");
        try {
            int result = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS);
            return result;
        } catch (Settings.SettingNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * 画面の輝度を設定します。
     * @param bright 輝度
     */
    @Override
    public void setBrightness(int bright) {
        SdkLog.i(TAG, "ENTER setBrightness");
        // The check comes before any write, so a rejected value leaves the stored brightness
        // unchanged. The message reports the current bounds, for example [20,255] when both
        // defaults are in use.
        if (mBrightnessRange.isOutOfRange(bright)) {
            final int minValue = mBrightnessRange.getMinValue();
            final int maxValue = mBrightnessRange.getMaxValue();
            throw new IndexOutOfBoundsException("bright is out of range. [" +
                    minValue + "," + maxValue + "]");
        }
        if (!Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, bright)) {
            SdkLog.e(TAG, "setBrightness failed.");
            throw new OperationException("setBrightness failed.");
        }
    }

    /**
     * 画面の輝度を設定します。
     * @param brightRate 輝度の比率
     * @param isTruncate
     */
    @Override
    public void setBrightnessRate(int brightRate, boolean isTruncate) {
        SdkLog.i(TAG, "ENTER setBrightnessRate");
        // The rate is converted by BrightnessRange, with isTruncate passed through as its rounding
        // flag. The result is written without the range check that setBrightness applies.
        int brightness = mBrightnessRange.calcBrightnessValue(brightRate, isTruncate);
        SdkLog.i(TAG, "rate(" + brightRate + ")->value(" + brightness + ")");
        if (!Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS,
                brightness)) {
            SdkLog.e(TAG, "setBrightnessRate failed.");
            throw new OperationException("System.putInt() failed.");
        }
    }

    /**
     * Reads the int constant named rangeType from android.os.Power. If the class or field is
     * missing or access is denied, it logs a warning and returns defaultValue instead of failing.
     */
    private int getBrightnessBoundary(String rangeType, int defaultValue) {
        int boundaryValue = defaultValue;
        try {
            Class<?> powerClass = ClassLoader.getSystemClassLoader().loadClass("android.os.Power");
            Field fieldBrightness = powerClass.getField(rangeType);
            boundaryValue = fieldBrightness.getInt(powerClass);
        } catch (ClassNotFoundException e) {
            SdkLog.w(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            SdkLog.w(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            SdkLog.w(TAG, e.getMessage());
        }
        return boundaryValue;
    }

    /**
     * 画面輝度を同期します。
     */
    @Override
    public void syncBrightness() {
        SdkLog.i(TAG, "ENTER syncBrightness");
        // Each call builds a new operator, and so performs a new power service lookup. The level
        // sent is the one currently stored in system settings, not a value passed in by the
        // caller.
        ScreenBrightnessSyncOperator operator = new ScreenBrightnessSyncOperator();
        operator.execute(getBrightness());
    }
}
