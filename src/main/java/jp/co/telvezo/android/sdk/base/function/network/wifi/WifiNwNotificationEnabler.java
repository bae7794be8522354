package jp.co.telvezo.android.sdk.base.function.network.wifi;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * Wi-Fi network available notification.
 *
 */
public interface WifiNwNotificationEnabler {

    /**
     * Enable notification of Wireless network availability.
     *
     * @return true if success to change the setting, false if already enabled and no operation
     * @throws OperationException operation failed
     * @throws SystemUnsignedException the SystemAccecss perssion acquistion failure
     */
    public boolean enable() throws SystemUnsignedException;

    /**
     * Disable notification of Wireless network availability.
     *
     * @return true if success to change the setting, false if already disabled and no operation
     * @throws OperationException operation failed
     * @throws SystemUnsignedException the SystemAccecss perssion acquistion failure
     */
    public boolean disable() throws SystemUnsignedException;

    /**
     * Get the notification status of Wireless network availability.
     *
     * @return true if enabled, false if disabled
     * @throws OperationException operation failed
     */
    public boolean isEnabled();
}
