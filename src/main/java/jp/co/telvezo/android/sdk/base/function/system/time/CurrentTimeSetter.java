package jp.co.telvezo.android.sdk.base.function.system.time;

/**
 * Sets the device clock to an epoch time in milliseconds.
 */
public interface CurrentTimeSetter {

    /**
     * @brief 日時に値を設定する。
     * @param millis 日時
     */
    void setTime(long millis);
}
