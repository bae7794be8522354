package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * The sleep policy of Wi-Fi.
 * 
 */
public interface WifiSleepPolicySetting {

    /**
     * Wi-Fi sleep policy list. 
     */
    public enum SleepPolicy {
        /** Automatically disable Wi-Fi at screen off. */
        AFTER_TURNNING_OFF,
        /** Never disable Wi-Fi. */
        NEVER,
        /** Never disable Wi-Fi while plugged. */
        NEVER_WHILE_PLUGGED,
    }

    

    /**
     * Set the sleep policy of Wi-Fi.
     * 
     * @param policy new policy
     * @throws IllegalArgumentException the policy is null
     * @throws OperationException setting failure with unknown reason 
     * @return true if it changed, otherwise false (nothing to do)
     */
    public abstract boolean setPolicy(SleepPolicy policy);

    /**
     * Gets the sleep policy of Wi-Fi.
     * 
     * @return policy
     */
    public abstract SleepPolicy getPolicy();

}
