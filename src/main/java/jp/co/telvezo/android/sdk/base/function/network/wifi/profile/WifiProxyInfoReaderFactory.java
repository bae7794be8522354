/*
 * Chooses which WifiProxyInfoReader to build for the device's API level and binds it to the one
 * WifiConfiguration given at construction. The SDK level is read once into SDK_VERSION when the
 * class loads, and create builds a new reader on each call.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * @see WifiProxyInfoReader
 *
 */
public class WifiProxyInfoReaderFactory {
    /** Class name */
    private static final String TAG = WifiProxyInfoReaderFactory.class
            .getName();
    /** SDK version */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /** WifiConfiguration model */
    private WifiConfiguration mWifiConfiguration;

    /**
     * Constructor<br>
     *
     * @param wifiConfiguration
     *            WifiConfigurationモデル
     */
    public WifiProxyInfoReaderFactory(WifiConfiguration wifiConfiguration) {
        // Rejecting null here means every reader this factory creates holds a configuration.
        if (wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    /**
     * 端末OSに応じたWiFiProxyReaderを作成し取得する
     *
     * @return WifiProxyInfoReader
     */
    public WifiProxyInfoReader create() {
        SdkLog.i(TAG, "ENTER create");
        WifiProxyInfoReader reader;

        // Levels are checked from the highest down. Level 21 and above gets the Lollipop reader,
        // and 12 to 20 gets the field-based reader; for example, level 19 yields
        // WifiProxyInfoReaderImpl. Below 12 no reader exists and UnavailableException is thrown.
        if (SDK_VERSION >= 21) { // version : lollipop
            reader = new WifiProxyInfoReaderImplLollipop(mWifiConfiguration);

        } else if (SDK_VERSION >= 12) {
            reader = new WifiProxyInfoReaderImpl(mWifiConfiguration);

        } else {
            throw new UnavailableException("Wi-Fi proxy setting supported since API level 12");
        }

        return reader;
    }
}
