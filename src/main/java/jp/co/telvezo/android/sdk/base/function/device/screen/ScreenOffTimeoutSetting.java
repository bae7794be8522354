package jp.co.telvezo.android.sdk.base.function.device.screen;

/**
 * 画面のスクリーンオフまでの時間機能
 */
public interface ScreenOffTimeoutSetting {
    /**
     * 画面のスクリーンオフまでの時間を返します。
     * @return 時間(ミリ秒)
     */
    int getScreenOffTimeout();

    /**
     * 画面のスクリーンオフまでの時間を設定します。
     * @param millis 時間(ミリ秒)
     * @throws OperationException
     */
    void setScreenOffTimeout(int millis);
}
