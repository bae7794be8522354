/*
 * Abstract base for the public VPN profile types. Name and address are fixed at construction, and
 * each subclass supplies its ProfileType. equals compares exact class, name and address, and
 * subclass equals methods call it first before adding their own fields.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * VPNプロファイル<br>
 * 
 * VPN接続のプロファイル設定情報を保持するクラス。<br>
 * <br>
 * VPNプロファイルは抽象クラスであり、サポートするVPNの種別ごとにサブクラスを作成すること。<br>
 */
public abstract class VpnProfile {
    /** プロファイル名 */
    private String mProfileName;

    /** サーバアドレス */
    private String mServerAddress;

    /**
     * コンストラクタ<br>
     * 
     * @param profileName プロファイル表示名
     * @param serverAddress サーバアドレス
     */
    protected VpnProfile(String profileName, String serverAddress) {
        this.mProfileName = profileName;
        this.mServerAddress = serverAddress;
    }

    /**
     * プロファイル名を取得する<br>
     * 
     * このインスタンスに対して設定されたプロファイル名を取得する。
     * 
     * @return profileName プロファイル名
     */
    public String getProfileName() {
        return this.mProfileName;
    }

    /**
     * 接続先VPNサーバアドレスを取得する<br>
     * 
     * このインスタンスに対して設定された接続先VPNサーバのアドレスを取得する。
     * 
     * @return serverAddress 接続先VPNサーバアドレス
     */
    public String getServerAddress() {
        return this.mServerAddress;
    }

    /**
     * プロファイルタイプを取得する<br>
     * 
     * このインスタンスのプロファイルタイプを返す。
     * 
     * @return ProfileType プロファイルタイプ
     */
    public abstract ProfileType getType();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an L2TP profile and an L2TP/IPsec CRT profile with the same
        // name and address are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        VpnProfile other = (VpnProfile) obj;
        // TextUtils.equals counts two nulls as equal and does not throw on null, so profiles built
        // with null names can still be compared.
        if (!TextUtils.equals(this.mProfileName, other.mProfileName)) {
            return false;
        }
        if (!TextUtils.equals(this.mServerAddress, other.mServerAddress)) {
            return false;
        }
        return true;
    }

    /**
     * VPNプロファイルにおける通信種別を表すEnum型<br>
     */
    public enum ProfileType {
        UNKNOWN, PPTP, L2TP, L2TP_IPSEC_PSK, L2TP_IPSEC_CRT
    };

}
