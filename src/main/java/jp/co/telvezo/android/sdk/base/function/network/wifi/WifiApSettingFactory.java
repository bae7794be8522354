package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * The settings of Wi-Fi access point.
 * <p>
 * When creating the instance, please input the WifiConfiguration object.
 * Because 'enable()' and 'disable()' functions is dependent on WifiConfiguration.
 * 
 */
public class WifiApSettingFactory {

    /** log tag */
    private static final String LOG_TAG = WifiApSettingFactory.class.getName();



    /** WifiManager instance */
    private WifiManager mWifiManager;

    /** WifiConfiguration instance */
    private WifiConfiguration mWifiConfiguration;



    /**
     * Constructor.
     * 
     * @param wifiManager WifiManager instance. If input the null value, throw exception.
     * @param wifiConfigration WifiConfiguration instance.
     * @throws IllegalArgumentException the input value is null.
     */
    public WifiApSettingFactory(
            final WifiManager wifiManager,
            final WifiConfiguration wifiConfigration)
            throws IllegalArgumentException {

        // -- Check the argument. --
        if (wifiManager == null) {
            // Rejected here so the implementation never has to check for a null manager.
            throw new IllegalArgumentException("wifiManager is null");
        }
        // --

        this.mWifiManager = wifiManager;
        // May be null; it is handed unchanged to setWifiApEnabled, so enable() and disable() pass
        // whatever was given here.
        this.mWifiConfiguration = wifiConfigration;
    }



    /**
     * Create an instance.
     * 
     * @return the target object.
     * @throws UnavailableException current Android OS version does not support the
     *             function 
     */
    public WifiApSetting create() {

        // -- Check the Android OS version. --
        if (Build.VERSION.SDK_INT <= ApiVersion.API_VERSION_ECLARE) {
            // Backward compatibility
            SdkLog.e(LOG_TAG, "Wi-fi access point setting supported since API level 8");
            // API level 7 and below are refused before any instance exists, so the reflective
            // calls are never attempted there.
            throw new UnavailableException("Wi-fi access point setting supported since API level 8");
        }
        // --

        // -- Make an instance. --
        return new WifiApSettingImpl(this.mWifiManager, this.mWifiConfiguration);
        // --
    }
}
