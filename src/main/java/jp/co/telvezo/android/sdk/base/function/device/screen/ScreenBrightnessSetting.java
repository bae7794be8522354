package jp.co.telvezo.android.sdk.base.function.device.screen;

/**
 * 画面の輝度設定機能
 */
public interface ScreenBrightnessSetting {
    /** 画面の輝度の最小値 */
    public static final int DEFAULT_BRIGHTNESS_MIN = 20;
    /** 画面の輝度の最大値 */
    public static final int DEFAULT_BRIGHTNESS_MAX = 255;

    /**
     * 画面の輝度の自動設定が有効かどうかを返します。
     * @return 有効ならtrue、そうでなければfalse
     */
    public boolean isAutoSettingEnabled();

    /**
     * 画面の輝度の自動設定を有効にします。
     */
    public void enableAutoSetting();

    /**
     * 画面の輝度の自動設定を無効にします。
     */
    public void disableAutoSetting();

    /**
     * 画面の輝度に関するRangeオブジェクトを返します。
     * @return {@link BrightnessRange}オブジェクト
     */
    public BrightnessRange getBrightnessRange();

    /**
     * 画面の輝度を返します。
     * @return 輝度
     */
    public int getBrightness();

    /**
     * 画面の輝度を設定します。
     * @param bright 輝度
     */
    public void setBrightness(int bright);

    /**
     * 画面の輝度を設定します。
     * @param brightRate 輝度の比率
     * @param isTruncate
     */
    public void setBrightnessRate(int brightRate, boolean isTruncate);

    /**
     * 画面輝度を同期します。
     */
    public void syncBrightness();
}
