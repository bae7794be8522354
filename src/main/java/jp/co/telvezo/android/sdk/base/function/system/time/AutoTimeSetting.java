package jp.co.telvezo.android.sdk.base.function.system.time;

/**
 * Reads and switches the automatic time setting.
 */
public interface AutoTimeSetting {

    /**
     * 自動補正の状態取得
     * @brief 自動補正が有効であるかを取得する。
     * @return true：自動補正が有効である。false：自動補正が有効ではない。
    **/
    public boolean isEnabled();

    /**
     * 自動補正を有効化します。
     * @brief 自動補正を有効化します。
    **/
    public void enable();

    /**
     * 自動補正を無効化します。
     * @brief 自動補正を無効化します。
    **/
    public void disable();
}
