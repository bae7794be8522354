package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * Holds EAP settings. Only the method must be non-null; the other fields may be null or empty and
 * are then skipped by the writer.
 */
public class WifiSecurityEapInfo extends WifiSecurityInfo {
    final EapMethod mEapMethod;
    final String mPhase2;
    final String mEapCaCert;
    final String mEapUserCert;
    final String mEapIdentity;
    final String mEapAnonymous;
    final String mPassword;

    /**
     * 暗号化中の認証種別
     * <br/>PEAP - PEAP
     * <br/>TLS - TLS
     * <br/>TTLS - TTLS
     */
    public enum EapMethod {
        PEAP, TLS, TTLS
    }

    public WifiSecurityEapInfo(
            EapMethod eapMethod, String phase2, String eapCaCert,
            String eapUserCert, String eapIdentity, String eapAnonymous, String password) {
        // The writer calls toString on the method, so null is rejected here.
        if (eapMethod == null) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: EapMethod cannot be null.");
        }

        this.mEapMethod = eapMethod;
        this.mPhase2 = phase2;
        this.mEapCaCert = eapCaCert;
        this.mEapUserCert = eapUserCert;
        this.mEapIdentity = eapIdentity;
        this.mEapAnonymous = eapAnonymous;
        this.mPassword = password;
    }

    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo#getSecurityType()
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.EAP;
    }

    public EapMethod getEapMethod() {
        return mEapMethod;
    }

    public String getPhase2() {
        return mPhase2;
    }

    public String getEapCaCert() {
        return mEapCaCert;
    }

    public String getEapUserCert() {
        return mEapUserCert;
    }

    public String getEapIdentity() {
        return mEapIdentity;
    }

    public String getEapAnonymous() {
        return mEapAnonymous;
    }

    public String getPassword() {
        return mPassword;
    }
}
