/*
 * Lists the supported VPN kinds, pairing each one with a display label and the VpnInsideProfile
 * subclass used for it, so callers can go from a type to its profile class.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

public enum VpnType {
    PPTP("PPTP", VpnPptpInsideProfile.class),
    L2TP("L2TP", VpnL2tpInsideProfile.class);
    
    private String mDisplayName;
    private Class<? extends VpnInsideProfile> mClass;
    
    private VpnType(String displayName, Class<? extends VpnInsideProfile> clazz) {
        this.mDisplayName = displayName;
        this.mClass = clazz;
    }
    
    public String getDisplayName() {
        return mDisplayName;
    }
    
    public Class<? extends VpnInsideProfile> getProfileClass() {
        return mClass;
    }

}
