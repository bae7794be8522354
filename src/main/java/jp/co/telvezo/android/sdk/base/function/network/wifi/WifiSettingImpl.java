/*
 * Wraps a WifiManager to read and switch the Wi-Fi radio and to read the current connection's MAC
 * address and SSID. getState turns the manager's integer state into the WifiState enum, and
 * isEnabled, enable and disable all build on it, so each of them reads the live state first.
 * enable and disable skip the manager call when the radio is already in, or moving toward, the
 * wanted state. getMacAddress and getSsid each fetch a fresh WifiInfo, and isMacAddressAvailable
 * just calls getMacAddress.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class WifiSettingImpl implements WifiSetting {

    /** log tag Wi-Fi Manager */
    private static final String TAG = WifiSettingImpl.class.getName();



    /** WifiManager instance */
    private WifiManager mWifiManager;



    /**
     * Constructor.
     * 
     * @param wifiManager WifiManager instance.
     */
    public WifiSettingImpl(final WifiManager wifiManager) {

        this.mWifiManager = wifiManager;
    }



    /*
     * (non-Javadoc)
     * @see
     * jp.co.telvezo.android.sdk.base.function.network.wifi.WifiSetting#getState()
     */
    @Override
    public WifiState getState() {

        SdkLog.i(TAG, "ENTER getState");

        // Read on every call and not cached, so each caller sees the radio's current state.
        int stat = this.mWifiManager.getWifiState();

        WifiState state;

        switch (stat) {
        case WifiManager.WIFI_STATE_ENABLED:
            state = WifiState.ENABLED;
            break;
        case WifiManager.WIFI_STATE_ENABLING:
            state = WifiState.ENABLING;
            break;
        case WifiManager.WIFI_STATE_DISABLED:
            state = WifiState.DISABLED;
            break;
        case WifiManager.WIFI_STATE_DISABLING:
            state = WifiState.DISABLING;
            break;
        case WifiManager.WIFI_STATE_UNKNOWN:
            state = WifiState.UNKNOWN;
            break;
        default:
            // Any integer outside the five WifiManager constants is treated as an internal error,
            // not mapped to UNKNOWN.
            throw new AssertException("unknown Wi-Fi state");
        }

        return state;
    }



    @Override
    public boolean isEnabled() {

        SdkLog.i(TAG, "ENTER isEnabled");

        // Only ENABLED counts, so a radio still in ENABLING reports false here.
        return (getState() == WifiState.ENABLED);
    }



    @Override
    public boolean enable() {

        SdkLog.i(TAG, "ENTER enable");

        // Starts true so that both ENABLING (no call made) and a successful switch return true;
        // only ENABLED sets it to false.
        boolean result = true;

        WifiState stat = getState();

        SdkLog.i(TAG, "current Wi-Fi state is" + stat);

        // While ENABLING, nothing is done and true is returned.
        if (stat == WifiState.ENABLED) {
            result = false;
        } else if (stat != WifiState.ENABLING) {
            // Reached for DISABLED, DISABLING and UNKNOWN; for example, while DISABLING the radio
            // is asked to turn back on.
            boolean ret = this.mWifiManager.setWifiEnabled(true);

            if (!ret) {
                throw new OperationException("WifiManager.setWifiEnabled(true) failed.");
            }
        }

        return result;
    }



    @Override
    public boolean disable() {

        SdkLog.i(TAG, "ENTER disable");

        boolean result = true;

        WifiState stat = getState();

        SdkLog.i(TAG, "current Wi-Fi state is" + stat);

        // While DISABLING, nothing is done and true is returned.
        if (stat == WifiState.DISABLED) {
            result = false;
        } else if (stat != WifiState.DISABLING) {
            // Reached for ENABLED, ENABLING and UNKNOWN, mirroring enable.
            boolean ret = this.mWifiManager.setWifiEnabled(false);
            if (!ret) {
                throw new OperationException("WifiManager.setWifiEnabled(false) failed.");
            }
        }

        return result;
    }



    @Override
    public String getMacAddress() {

        String macAddress = null;

        // -- Get the WifiInfo instance. --
        WifiInfo wifiInfo = this.mWifiManager.getConnectionInfo();
        // --

        if (wifiInfo != null) {

            // -- Get the MAC address. --
            macAddress = wifiInfo.getMacAddress();
            // --

            // -- Checking length of the MAC address. --
            if ((macAddress != null) && (macAddress.length() <= 0)) {
                SdkLog.i(TAG, "MAC address length is invalid: length=" + macAddress.length());
                // An empty string is folded into null, so callers get null both when no address is
                // given and when it is empty.
                macAddress = null;
            }
            // --

        } else {
            SdkLog.i(TAG, "wifiInfo is null");
        }

        return macAddress;
    }



    @Override
    public boolean isMacAddressAvailable() {

        // Runs the full getMacAddress lookup, so this check and a later getMacAddress call may see
        // different connection info.
        return (getMacAddress() != null);
    }



    @Override
    public String getSsid() {

        String ssid = null;

        // -- Get the WifiInfo instance. --
        WifiInfo wifiInfo = this.mWifiManager.getConnectionInfo();
        // --

        if (wifiInfo != null) {

            // -- Get the SSID. --
            ssid = wifiInfo.getSSID();
            // --

        } else {
            SdkLog.i(TAG, "wifiInfo is null");
        }

        // Unlike getMacAddress, the SSID is returned as WifiInfo gives it, with no check for an
        // empty value.
        return ssid;
    }



}
