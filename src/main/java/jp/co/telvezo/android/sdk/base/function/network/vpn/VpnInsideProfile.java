/*
 * Mutable record for one VPN server entry. The name and address are fixed by the constructor; the
 * id, status text, VpnType, domain suffixes, route list and customized flag are set later through
 * setters.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * 接続先VPNサーバの情報を管理するクラス
 */
class VpnInsideProfile {
    private String mProfileName;
    private String mServerAddress;

    private String mId;
    /**
     * Starts as the text "IDLE" until setVpnStatus replaces it; any string is accepted.
     */
    private String mStatus = "IDLE";

    /**
     * Null until setType is called; subclasses may override getType so that this field is not
     * consulted.
     */
    private VpnType mType;

    private String mDomainSuffices;

    private String mRouteList;

    private boolean mIsCustomized;

    /**
     * VpnInsideProfileオブジェクトを作成する
     */
    protected VpnInsideProfile(String name, String serverAddress) {
        this.mProfileName = name;
        this.mServerAddress = serverAddress;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public void setProfileName() {

    }

    public String getServerAddress() {
        return mServerAddress;
    }

    public String getProfileId() {
        return mId;
    }

    public void setProfileId(String id) {
        this.mId = id;
    }

    public String getVpnStatus() {
        return mStatus;
    }

    public void setVpnStatus(String vpnStatus) {
        this.mStatus = vpnStatus;
    }

    public VpnType getType() {
        return mType;
    }

    public void setType(VpnType type) {
        this.mType = type;
    }



    public void setDomainSuffices(String entries) {
        this.mDomainSuffices = entries;
    }

    public String getDomainSuffices() {
        return mDomainSuffices;
    }


    public void setRouteList(String entries) {
        this.mRouteList = entries;
    }

    public String getRouteList() {
        return mRouteList;
    }

    public boolean isCustomized() {
        return mIsCustomized;
    }

    public void setCustomized(boolean isCustomized) {
        this.mIsCustomized = isCustomized;
    }


}
