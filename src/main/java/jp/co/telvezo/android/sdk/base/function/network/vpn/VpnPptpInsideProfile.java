package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * The PPTP profile type is fixed, regardless of setType. It also holds the MPPE encryption flag.
 */
class VpnPptpInsideProfile extends VpnInsideProfile {

    private boolean mEncryptionEnabled;

    /**
     * VpnPptpInsideProfileオブジェクトを作成する
     */
    protected VpnPptpInsideProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }

    @Override
    public VpnType getType() {
        return VpnType.PPTP;
    }

    public boolean isEncryptionEnabled() {
        return mEncryptionEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        mEncryptionEnabled = encryptionEnabled;
    }
}
