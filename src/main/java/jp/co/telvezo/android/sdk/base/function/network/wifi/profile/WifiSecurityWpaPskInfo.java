/*
 * Carries the pre-shared key or passphrase for a WPA/WPA2-PSK profile; the value is stored as
 * given and returned unchanged by the package-private getter.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * セキュリティ設定がWPA-PSKのときに必要な設定値。<br>
 *
 */
public class WifiSecurityWpaPskInfo extends WifiSecurityInfo{

    private final String mPreSharedKey;

    /**
     * @param preSharedKey Pre-Shared Key(PSK)またはパスフレーズ。
     */
    public WifiSecurityWpaPskInfo(String preSharedKey) {
        mPreSharedKey = preSharedKey;
    }

    /**
     * セキュリティ種別 WPA-PSK
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WPA_WPA2_PSK;
    }

    /**
     * パスフレーズ。
     */
    String getPreSharedKey() {
        return this.mPreSharedKey;
    }

}
