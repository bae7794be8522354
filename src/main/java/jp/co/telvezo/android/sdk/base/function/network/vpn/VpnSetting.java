package jp.co.telvezo.android.sdk.base.function.network.vpn;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;

/**
 * Profile settings, connection switching and status queries, independent of the platform version.
 */
public interface VpnSetting {

    /**
     * VPN経由でTCP/IP通信を行う場合のVPNの設定を行う。<br>
     * 
     * @param profile profile
     * @return <li>true：成功</li> <li>false：失敗</li>
     */
    boolean addProfile(VpnProfile profile);

    /**
     * VPNプロファイルを更新する。<br>
     * 
     * @param profile profile
     * @return <li>true：成功</li> <li>false：失敗</li>
     */
    boolean updateProfile(VpnProfile profile);

    /**
     * 指定したプロファイルIDのプロファイルをVPNプロファイルのリストから削除する<br>
     * 
     * @param profileId profileId
     * @return <li>true：成功</li> <li>false：失敗</li>
     */
    boolean deleteProfile(String profileId);

    /**
     * 登録したVPNプロファイルを取得する<br>
     * 
     * @return List<VpnProfile> vpn profile List
     */
    List<VpnProfile> getProfileList();

    /**
     * VPN機能をONにする<br>
     * <p>
     * 指定したVPNプロファイルで接続する<br>
     * </p>
     * 
     * @return <li>true：成功</li> <li>false：失敗</li>
     */
    boolean enableProfile(String vpnProfileId, String userName, String password);

    /**
     * VPN機能をOFFにする<br>
     * <p>
     * 現在のVPN接続を切断する。<br>
     * </p>
     * 
     * @return <li>true：成功</li> <li>false：失敗</li>
     */
    boolean disableProfile();

    /**
     * VPN機能の有効/無効を取得する<br>
     * 
     * @return 有効/無効状態
     */
    boolean isEnabled();

    /**
     * 有効なVPNプロファイルを取得する<br>
     * 
     * @return 有効なVPNプロファイル
     */
    VpnProfile getEnabledProfile();

    /**
     * VPNの接続状態を取得する<br>
     * 
     * @return VPNの接続状態
     */
    VpnStatus getConnectionStatus();

}
