package jp.co.telvezo.android.sdk.base.function.device.screen;

import jp.co.telvezo.android.sdk.base.function.util.NonNegativeIntegerRange;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 輝度値範囲
 */
public class BrightnessRange extends NonNegativeIntegerRange {
    private static final String TAG = BrightnessRange.class.getName();

    /**
     * コンストラクタ
     * @param minValue 輝度値の最小値
     * @param maxValue 輝度値の最大値
     */
    public BrightnessRange(int minValue, int maxValue) {
        super(minValue, maxValue);
    }

    /**
     * 輝度値の最小値を返します。
     * @return 最小値
     */
    public int getMinValue() {
        return super.getMinimum();
    }

    /**
     * 輝度値の最大値を返します。
     * @return 最大値
     */
    public int getMaxValue() {
        return super.getMaximum();
    }

    /**
     * 指定値の輝度値における割合を算出します。
     * @param value
     * @return 輝度値の割合。範囲外の場合は-1
     */
    public int calcBrihtnessRate(int value) {
        int result = -1;
        try {
            // Out-of-range values make getRangeRatio throw; that is caught and logged, and -1 is
            // returned, so callers must check for -1.
            result = super.getRangeRatio(value).intValue();
        } catch (IndexOutOfBoundsException e) {
            SdkLog.i(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 指定の輝度値に対する値を算出します。
     * @param rate 輝度値の割合
     * @param round 丸めの指定
     * @return 輝度値
     */
    public int calcBrightnessValue(int rate, boolean round) {
        // The rate is widened to float unchanged, so a rate of 50 is passed on as 50.0f.
        Float ratio = (float)rate;
        return super.getRangeValue(ratio, round);
    }
}
