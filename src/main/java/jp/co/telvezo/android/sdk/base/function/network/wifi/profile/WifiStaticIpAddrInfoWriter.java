package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

/**
 * Wi-Fi接続時に使用する固定IPアドレス情報を設定する。<br>
 *
 */
public interface WifiStaticIpAddrInfoWriter {

    /**
     * 固定IPアドレス情報を書き込む。<br>
     * 
     * @param info
     *          設定する固定IPアドレス情報
     */
    public void write(StaticIpAddrInfo info);
    
    /**
     * 固定IPアドレス設定をクリアする。<br>
     */
    public void clear();
    
}
