package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * WIFIセキュリティ設定を読み取るリーダー.
 *
 */
public interface WifiSecurityInfoReader {

    /**
     * WIFIセキュリティ暗号設定を読み取ります.
     *
     * @return 抽象WIFI Securityインスタンス
     */
    WifiSecurityInfo read();
}
