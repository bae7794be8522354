package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

/**
 * WiFiコンフィグユーティリティ <br>
 *
 */
class WifiProfileUtils {

    /**
     * WiFiコンフィグのパスワードのマスクを外す<br>
     * <br>
     * パスワードがダブルクォーテーションで囲まれたアスタリスクのみの場合に、アスタリスクのみにする。<br>
     * 例：「"*"」 -> 「*」<br>
     * <br>
     * FZ-A1Bの場合、keyとwepKeysにアスタリスクのみのパスワードが登録されるため<br>
     * 本メソッドを明示的に呼び出す。<br>
     *
     *
     * @param config
     *            WifiConfiguration
     */
    public static final void filterAllPasswordKeys(WifiConfiguration config) {
        // Only the exact value "*" in double quotes changes; null or any other key stays as is.
        config.preSharedKey = replaceAsterPassword(config.preSharedKey);

        if (config.wepKeys != null) {
            for (int i = 0; i < config.wepKeys.length; i++) {
                // Each WEP slot is filtered on its own; null slots pass through unchanged.
                config.wepKeys[i] = replaceAsterPassword(config.wepKeys[i]);
            }
        }
    }

    /**
     * パスワードがアスタリスク(ダブルクォーテーション付き)のみの場合、アスタリスクのみにする<br>
     * <br>
     * 例：「"*"」 -> 「*」<br>
     * <br>
     * key String 変換対象文字列<br>
     * <br>
     * return String 変換後文字列<br>
     */
    private static final String replaceAsterPassword(String key) {
        // The literal is three characters: a quote, an asterisk, a quote. Calling equals on it
        // makes a null key safe.
        if ("\"*\"".equals(key)) {
            key = "*";
        }

        return key;
    }
}
