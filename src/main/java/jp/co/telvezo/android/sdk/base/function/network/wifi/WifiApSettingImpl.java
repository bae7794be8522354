package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Uses reflection because isWifiApEnabled and setWifiApEnabled are looked up by name on the
 * runtime class, not called through the public WifiManager API.
 */
class WifiApSettingImpl implements WifiApSetting {

    /** log tag */
    private static final String LOG_TAG = WifiApSettingImpl.class.getName();



    /** WifiManager instance */
    private WifiManager mWifiManager;

    /** WifiConfiguration instance */
    private WifiConfiguration mWifiConfiguration;



    /**
     * Constructor.
     * 
     * @param wifiManager WifiManager instance.
     * @param wifiConfigration WifiConfiguration instance. have to accept the null value.
     */
    public WifiApSettingImpl(
            final WifiManager wifiManager,
            final WifiConfiguration wifiConfigration) {

        this.mWifiManager = wifiManager;
        this.mWifiConfiguration = wifiConfigration;
    }



    @Override
    public boolean isEnabled() {

        try {
            // A null parameter-type array means the no-argument overload is looked up.
            Method method = this.mWifiManager.getClass().getMethod("isWifiApEnabled", (Class[]) null);

            // The reflective result is unboxed; a method returning something other than Boolean
            // would throw ClassCastException, which is not caught here.
            return ((Boolean) method.invoke(this.mWifiManager)).booleanValue();

        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);

        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);

        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the hidden method, so callers see only
            // OperationException.
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }



    @Override
    public void enable() {

        // -- Set parameter of Wi-Fi access point. --
        this.setWifiApEnabled(true);
        // --
    }



    @Override
    public void disable() {

        // -- Set parameter of Wi-Fi access point. --
        this.setWifiApEnabled(false);
        // --
    }



    /**
     * Enable/Disable of 'Wi-Fi access point' function by Reflection API.
     * 
     * @param enabled set true if wish to enalbe, false if wish to disable.
     * @throws OperationException the method could not be called.
     */
    private void setWifiApEnabled(boolean enabled) {

        // -- Call the WifiManager.setWifiApEnabled() method by Reflection API. --
        try {
            // The signature must match exactly, with boolean.class as the primitive type;
            // Boolean.class would not be found.
            Method method = this.mWifiManager.getClass().getMethod(
                    "setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);

            // The boolean result of the hidden call is ignored, so a refused change does not raise
            // an error here.
            method.invoke(this.mWifiManager, this.mWifiConfiguration, enabled);

        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);

        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);

        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
        // --
    }



}
