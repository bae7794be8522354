package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * The factory class to create an instance {@code WifiSetting}.
 * 
 */
public class WifiSettingFactory {

    /** log tag */
    private static final String TAG = WifiSettingFactory.class.getName();



    /** WifiManager instance */
    private WifiManager mWifiManager;



    /**
     * Constructor.
     * 
     * @param wifiManager WifiManager instance. If input the null value, throw exception.
     */
    public WifiSettingFactory(final WifiManager wifiManager) {

        // -- Check the argument. --
        if (wifiManager == null) {
            // Failing here keeps WifiSettingImpl from dereferencing a null manager later.
            throw new IllegalArgumentException("wifimanager is null");
        }
        // --
        this.mWifiManager = wifiManager;

    }



    /**
     * Create an instance.
     * 
     * @return the target object.
     */
    public WifiSetting create() {

        SdkLog.i(TAG, "ENTER create");

        // -- Make an instance. --
        return new WifiSettingImpl(this.mWifiManager);
        // --
    }

}
