/*
 * Chooses which WifiProxyInfoWriter to build for the device's API level and binds it to the one
 * WifiConfiguration given at construction. The SDK level is read once into SDK_VERSION when the
 * class loads, and create builds a new writer on each call.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * @see WifiProxyInfoWriter
 *
 */
public class WifiProxyInfoWriterFactory {
    /** Class name */
    private static final String TAG = WifiProxyInfoWriterFactory.class
            .getName();

    /** SDK version */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /** WifiConfiguration model */
    private WifiConfiguration mWifiConfiguration;

    /**
     * Constractor<br>
     *
     * @param wifiConfiguration
     *            WifiConfigurationモデル
     */
    public WifiProxyInfoWriterFactory(WifiConfiguration wifiConfiguration) {
        // Rejecting null here means every writer this factory creates holds a configuration.
        if (wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiCofiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    /**
     * 端末OSに応じたオブジェクトを作成し取得する
     *
     * @return WifiProxyInfoWriter
     */
    public WifiProxyInfoWriter create() {
        SdkLog.i(TAG, "ENTER create");
        WifiProxyInfoWriter writer;

        // Levels are checked from the highest down. Level 21 and above gets the Lollipop writer,
        // and 12 to 20 gets the field-based writer; for example, level 16 yields
        // WifiProxyInfoWriterImpl. Below 12, UnavailableException is thrown.
        if (SDK_VERSION >= 21) { // version : lollipop
            writer = new WifiProxyInfoWriterImplLollipop(mWifiConfiguration);

        } else if (SDK_VERSION >= 12) {
            writer = new WifiProxyInfoWriterImpl(mWifiConfiguration);

        } else {
            throw new UnavailableException("Wi-Fi proxy setting supported since API level 12");
        }

        return writer;
    }
}
