/*
 * PPTP profile that adds an MPPE encryption flag. The flag starts false, as every boolean field
 * does, until enableEncryption sets it. equals extends the base comparison of class, name and
 * address with this flag.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

/**
 * VPN（PPTP）プロファイル<br>
 * 
 * VPN接続のプロファイル設定情報を保持するクラス。<br>
 * 
 */
public class VpnPptpProfile extends VpnProfile {
    /** MPPE暗号化有効/無効状態 */
    private boolean mEncryptionEnabled;
    
    /**
     * コンストラクタ<br>
     * 
     * @param profileName プロファイル表示名
     * @param serverAddress サーバアドレス
     */
    public VpnPptpProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }
    
    @Override
    public ProfileType getType() {
        return ProfileType.PPTP;
    }
    
    /**
     * MPPE暗号化の有効化を設定する<br>
     * <br>
     * MPPE暗号化の設定を有効化する。<br>
     * 
     */
    public void enableEncryption() {
        this.mEncryptionEnabled = true;
    }

    /**
     * MPPE暗号化の無効化を設定する<br>
     * <br>
     * MPPE暗号化の設定を無効化する。<br>
     * 
     */
    public void disableEncryption() {
        this.mEncryptionEnabled = false;
    }

    /**
     * MPPE暗号化の有効化状態を取得する<br>
     * <br>
     * MPPE暗号化の有効化状態を取得する。
     * 
     * @return true MPPE暗号化有効<br>
     *         false MPPE暗号化無効<br>
     */
    public boolean isEncryptionEnabled() {
        return this.mEncryptionEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The base equals already rejects null and other classes, so the cast below always sees a
        // VpnPptpProfile.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VpnPptpProfile other = (VpnPptpProfile) obj;
        // Only the flag is compared here, because name and address were checked by the base class.
        if (this.mEncryptionEnabled != other.mEncryptionEnabled) {
            return false;
        }
        return true;
    }
    
}
