package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Reads and writes WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON in Settings.Secure, where 1 means on
 * and 0 means off.
 */
class WifiNwNotificationEnablerImpl implements WifiNwNotificationEnabler {

    /** Constant value for debugging. */
    private static final String TAG = WifiNwNotificationEnablerImpl.class.getName();

    /** Constant value. Value of unavailable of Wi-Fi network notification setting. */
    private static final int INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY = -1;

    /** Constant value. Value of available of Wi-Fi network notification setting. */
    private static final int WIFI_NETWORK_NOTIFICATION_AVAILABLE = 1;

    /** Constant value. Value of unavailable of Wi-Fi nework notification setting. */
    private static final int WIFI_NETWORK_NOTIFICATION_UNAVAILABLE = 0;

    /** Instance of ContentResolver. */
    private ContentResolver mContentResolver;

    /**
     * Constructor.
     *
     * @param contentResolver The instance of ContentResolver.
     */
    public WifiNwNotificationEnablerImpl(ContentResolver contentResolver) {
        this.mContentResolver = contentResolver;
    }

    /**
     * Enable notification of Wireless network availability.
     * 
     * @exception SystemUnsignedException
     *                the SystemAccess authority could not be acquired.
     * 
     * @return true if success to change the setting, otherwise false
     */
    private boolean doEnable() throws SystemUnsignedException {
        try {
            // Writing to Settings.Secure needs system privileges; SecurityException is turned into
            // the checked SystemUnsignedException so callers must handle it.
            return Settings.Secure.putInt(this.mContentResolver,
                    Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON,
                    WIFI_NETWORK_NOTIFICATION_AVAILABLE);
        } catch (SecurityException e) {
            // At the termination of the SystemAccess authority acquisition is not possible
            throw new SystemUnsignedException(e);
        }
    }

    @Override
    public boolean enable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER enable");

        // The state is read first so that a request for the current state does no write and
        // returns false; this read can itself throw OperationException.
        boolean isEnabled = isEnabled();
        SdkLog.i(TAG, "Wi-Fi network availability is " + isEnabled);

        boolean result = false;
        if (!isEnabled) {
            boolean retval = doEnable();
            if (!retval) {
                // putInt returned false, so the provider did not store the value.
                throw new OperationException("Settings.Secure.putInt("
                        + "WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON) failed");
            }
            result = true;
        }
        return result;
    }

    /**
     * Disable notification of Wireless network availability.
     * 
     * @exception SystemUnsignedException
     *                the SystemAccess authority could not be acquired.
     * 
     * @return true if success to change the setting, otherwise false
     */
    private boolean doDisable() throws SystemUnsignedException {
        try {
            return Settings.Secure.putInt(this.mContentResolver,
                            Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON,
                            WIFI_NETWORK_NOTIFICATION_UNAVAILABLE);
        } catch (SecurityException e) {
            // Cannot terminate SystemAccess the authority of the acquisition
            throw new SystemUnsignedException(e);
        }
    }

    @Override
    public boolean disable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER disable");

        boolean isEnabled = isEnabled();
        SdkLog.i(TAG, "Wi-Fi network availability is " + isEnabled);
        boolean result = false;

        if (isEnabled) {
            // Runs only when currently enabled; any value other than 1 counts as disabled and is
            // left unwritten.
            boolean retval = doDisable();
            if (!retval) {
                throw new OperationException("Settings.Secure.putInt("
                        + "WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON) failed");
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");

        // -1 is the default used when the key is absent, so a missing setting is reported as a
        // failure rather than as off.
        int availability = Settings.Secure.getInt(this.mContentResolver,
                Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON,
                INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY);
        if (availability == INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY) {
            throw new OperationException("Settings.Secure.getInt("
                    + "WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON) failed");
        }

        // Only exactly 1 counts as enabled; 0 or any other stored value gives false.
        return (availability == WIFI_NETWORK_NOTIFICATION_AVAILABLE);
    }
}
