package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * WiFiProxy情報設定用インターフェース
 *
 */
public interface WifiProxyInfoWriter {

    /**
     * プロキシ情報を書き込む<br>
     *
     * @param proxyInfo
     *            アクセスするサービスSSIDの設定情報
     */
    void write(ProxyInfo proxyInfo);

    /**
     * プロキシ情報を破棄する<br>
     */
    void clear();
}
