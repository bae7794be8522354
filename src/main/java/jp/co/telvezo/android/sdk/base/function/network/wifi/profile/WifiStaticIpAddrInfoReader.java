package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

/**
 * Wi-Fi接続時に使用する固定IPアドレス情報を取得する。<br>
 *
 */
public interface WifiStaticIpAddrInfoReader {

    /**
     * 設定されている固定IPアドレス情報を読み込む。<br>
     * 
     * @return 設定されている固定IPアドレス情報
     */
    public StaticIpAddrInfo read();

}
