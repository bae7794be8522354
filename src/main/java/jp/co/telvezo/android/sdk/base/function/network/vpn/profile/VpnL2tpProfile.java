package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * VPN（L2TP）プロファイル<br>
 * 
 * VPN接続のプロファイル設定情報を保持するクラス。<br>
 * <br>
 * 本クラスはL2TP/IPsec CRTのVPNプロファイルの親クラスでもある。<br>
 * 
 */
public class VpnL2tpProfile extends VpnProfile {

    /** IPsec Pre-Shared Key有効/無効状態 */
    private boolean mSecretEnabled;

    /** IPsec Pre-Shared Key文字列 */
    private String mSecret;

    /**
     * コンストラクタ
     * 
     * @param profileName プロファイル表示名
     * @param serverAddress サーバアドレス
     */
    public VpnL2tpProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }

    @Override
    public ProfileType getType() {
        return ProfileType.L2TP;
    }

    /**
     * IPsec Pre-Shared Keyの有効化を設定する<br>
     * <br>
     * IPsec Pre-Shared Keyの設定を有効化する。{@code setSecret} メソッドにて文字列情報を設定すること。<br>
     * （初期状態は無効化）<br>
     */
    public void enableSecret() {
        // Enabling does not check that a secret has been set; the two values are independent.
        this.mSecretEnabled = true;
    }

    /**
     * IPsec Pre-Shared Keyの無効化を設定する<br>
     * <br>
     * IPsec Pre-Shared Keyの設定を無効化する。<br>
     * 
     */
    public void disableSecret() {
        this.mSecretEnabled = false;
    }

    /**
     * IPsec Pre-Shared Keyの有効化状態を取得する<br>
     * <br>
     * IPsec Pre-Shared Keyの有効化状態を取得する。
     * 
     * @return true Pre-Shared Key有効<br>
     *         false Pre-Shared Key無効<br>
     */
    public boolean isSecretEnabled() {
        return this.mSecretEnabled;
    }

    /**
     * IPsec Pre-Shared Keyを設定する<br>
     * <br>
     * IPsec Pre-Shared Keyの文字列情報を設定する。<br>
     * 
     * @param secret secret
     */
    public void setSecret(String secret) {
        // The secret is stored even while it is disabled, and it still counts in equals.
        this.mSecret = secret;
    }

    /**
     * IPsec Pre-Shared Keyを取得する<br>
     * <br>
     * IPsec Pre-Shared Keyの文字列情報を取得する。<br>
     * 
     * @return secret
     */
    public String getSecret() {
        return this.mSecret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The parent equals checks for null, the exact class, name and server before the fields
        // here are compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VpnL2tpProfile other = (VpnL2tpProfile) obj;
        // Two profiles with the same secret but a different enabled state are not equal.
        if (this.mSecretEnabled != other.mSecretEnabled) {
            return false;
        }
        if (!TextUtils.equals(this.mSecret, other.mSecret)) {
            return false;
        }
        return true;
    }

}
