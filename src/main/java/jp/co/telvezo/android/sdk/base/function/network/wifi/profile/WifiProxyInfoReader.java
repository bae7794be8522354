package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * WiFiProxy情報読み込み用インターフェース
 *
 */
public interface WifiProxyInfoReader {
    /**
     * プロキシ情報を読み込む
     *
     * @return ProxyInfo
     */
    ProxyInfo read();
}
