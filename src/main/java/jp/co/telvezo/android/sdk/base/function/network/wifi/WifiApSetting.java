package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Access point control over WifiManager; every call may throw OperationException, which is
 * unchecked, so callers see no throws clause.
 */
public interface WifiApSetting {

    /**
     * Gets a status of sections about Wi-Fi access point.
     * 
     * @return true if access point feature is available, otherwise false.
     * @throws OperationException the state could not be read.
     */
    public abstract boolean isEnabled();

    /**
     * Enable access point feature.
     * 
     * @throws OperationException the setting could not be changed.
     */
    public abstract void enable();

    /**
     * Disable access point feature.
     * 
     * @throws OperationException the setting could not be changed.
     */
    public abstract void disable();

}
