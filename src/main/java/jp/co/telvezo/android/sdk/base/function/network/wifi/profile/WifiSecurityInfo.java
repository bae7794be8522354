package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * セキュリティ暗号化情報の抽象クラス.
 *
 */
public abstract class WifiSecurityInfo {

    /**
     * セットアップが可能な暗号化種別
     *
     * <br/>UNKNOWN - 対応外の暗号化種別
     * <br/>NONE - 暗号化なし
     * <br/>WEP - WEP
     * <br/>WPA_WPA2_PSK - WPA/WPA2 PSK
     * <br/>EAP - EAP
     */
    public enum SecurityType {
        /**
         * UNKNOWN is returned by the reader when key management matches no supported case; the
         * writer does not accept it.
         */
        UNKNOWN, NONE, WEP, WPA_WPA2_PSK, EAP
    }
    
    /**
     * 暗号化種別を取得します.
     * @return 暗号化種別
     */
    public abstract SecurityType getSecurityType();
    
}
