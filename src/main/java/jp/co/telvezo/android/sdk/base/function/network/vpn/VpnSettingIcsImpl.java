package jp.co.telvezo.android.sdk.base.function.network.vpn;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;

/**
 * API 14, 15 用。ICS には VPN プロファイルを扱う公開 API が無く、android.net.vpn も廃止されたため、
 * どの操作も UnsupportedOperationException を投げる。
 */
class VpnSettingIcsImpl implements VpnSetting {

    @Override
    public boolean addProfile(VpnProfile profile) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateProfile(VpnProfile profile) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteProfile(String profileId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VpnProfile> getProfileList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean enableProfile(String vpnProfileId, String userName, String password) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean disableProfile() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEnabled() {
        throw new UnsupportedOperationException();
    }

    @Override
    public VpnProfile getEnabledProfile() {
        throw new UnsupportedOperationException();
    }

    @Override
    public VpnStatus getConnectionStatus() {
        throw new UnsupportedOperationException();
    }
}
