package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * The settings of Wi-Fi.
 * 
 */
public interface WifiSetting {

    /** Wi-Fi detailed state. */
    public enum WifiState {
        /** Wi-Fi enabled. */
        ENABLED,
        /** Wi-Fi disabled. */
        DISABLED,
        /** Wi-Fi enabling. (near future, will be enabled) */
        ENABLING,
        /** Wi-Fi disabling. (near future, will be disabled) */
        DISABLING,
        /** Wi-Fi in an unknown state. */
        UNKNOWN,
    }



    /**
     * Gets a current state of Wi-Fi.
     * 
     * @return Wi-Fi state.
     */
    public abstract WifiState getState();

    /**
     * Gets a status of sections about Wi-Fi.
     * <p>
     * Whether Wi-Fi is only the {@code ENABLED}.
     * 
     * @return true if enabled, otherwise false.
     */
    public abstract boolean isEnabled();

    /**
     * Enables Wi-Fi.
     * 
     * @return true if it was available to enable, false if it was already enabled and
     *         no effect. Returns true without any effect if it is in {@code ENABLING} state.
     * @throws OperationException enabling failure with unknown reason.
     */
    public abstract boolean enable();

    /**
     * Disables Wi-Fi.
     * 
     * @return true if it was available to disable, false if it was already disabled and
     *         no effect. Returns true without any effect if it is in {@code DISABLING} state.
     * @throws OperationException disabling failure with unknown reason.
     */
    public abstract boolean disable();

    /**
     * Gets the MAC address.
     * 
     * @return MAC address. Return null if invalid.
     */
    public abstract String getMacAddress();

    /**
     * Checks whether the MAC address is available.
     * 
     * @return true if can get MAC address, otherwise false.
     */
    public abstract boolean isMacAddressAvailable();

    /**
     * Gets the SSID.
     * 
     * @return SSID name. Return null if invalid.
     */
    public abstract String getSsid();

}
