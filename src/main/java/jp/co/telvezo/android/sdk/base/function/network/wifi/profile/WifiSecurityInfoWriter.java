package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * WIFIセキュリティ暗号設定を書き込むライター.
 *
 */
public interface WifiSecurityInfoWriter {

    /**
     * WIFIセキュリティ暗号設定を書き込みます.
     *
     * @param securityInfo WIFIセキュリティ暗号設定値
     */
    void write(WifiSecurityInfo securityInfo);
}
