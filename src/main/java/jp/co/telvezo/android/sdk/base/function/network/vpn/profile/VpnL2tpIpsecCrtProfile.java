/*
 * L2TP profile that also holds user and CA certificate identifiers, which are strings naming
 * certificate keychain entries. equals adds these two identifiers to the name, address and secret
 * checks done by the parent classes.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * VPN（L2TP/IPsec CRT）プロファイル<br>
 * 
 * VPN接続のプロファイル設定情報を保持するクラス。
 */
public class VpnL2tpIpsecCrtProfile extends VpnL2tpProfile {

    /** ユーザ証明書の識別情報 */
    private String mUserCertificate;

    /** CA証明書の識別情報 */
    private String mCaCertificate;
    
    /**
     * コンストラクタ
     * 
     * @param profileName プロファイル表示名
     * @param serverAddress サーバアドレス
     */
    public VpnL2tpIpsecCrtProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }
    
    @Override
    public ProfileType getType() {
        // Overrides the parent's L2TP result, so this subclass reports its own kind.
        return ProfileType.L2TP_IPSEC_CRT;
    }
    
    /**
     * ユーザ証明書情報を設定する<br>
     * <br>
     * 本メソッドの引数には、証明書キーチェーンから取得した証明書を識別する文字列を指定すること。<br>
     * 
     * @param userCertificate userCertificate
     */
    public void setUserCertificate(String userCertificate) {
        this.mUserCertificate = userCertificate;
    }
    
    /**
     * CA証明書情報を設定する<br>
     * <br>
     * 本メソッドの引数には、証明書キーチェーンから取得した証明書を識別する文字列を指定すること。<br>
     * 
     * @param caCertificate caCertificate
     */
    public void setCaCertificate(String caCertificate) {
        this.mCaCertificate = caCertificate;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The parent checks return false for null or a different class, so obj is non-null and of
        // this class when it is cast below.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VpnL2tpIpsecCrtProfile other = (VpnL2tpIpsecCrtProfile) obj;
        // TextUtils.equals treats two nulls as equal, so profiles with no certificates set still
        // match.
        if (!TextUtils.equals(this.mCaCertificate, other.mCaCertificate)) {
            return false;
        }
        if (!TextUtils.equals(this.mUserCertificate, other.mUserCertificate)) {
            return false;
        }
        return true;
    }

}
