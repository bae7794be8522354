package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * The factory class to create an instance of {@code WifiSleepPolicySetting}.
 * 
 */
public class WifiSleepPolicySettingFactory {

    /** log tag */
    private static final String TAG = WifiSleepPolicySettingFactory.class.getName();



    /** ContentResolver instance */
    private ContentResolver mContentResolver;



    /**
     * Constructor.
     * 
     * @param contentResolver ContentResolver instance. If input the null value, throw
     *            exception.
     * @throws IllegalArgumentException the input value is null.
     */
    public WifiSleepPolicySettingFactory(final ContentResolver contentResolver)
            throws IllegalArgumentException {

        // -- Check the argument. --
        if (contentResolver == null) {
            // Rejected early so the implementation can use the resolver without a null check.
            throw new IllegalArgumentException("contentResolver is null");
        }
        // --
        this.mContentResolver = contentResolver;

    }



    /**
     * Create an instance of {@code WifiSleepPolicySetting}.
     * 
     * @return the target object.
     */
    public WifiSleepPolicySetting create() {

        SdkLog.i(TAG, "ENTER create");

        // -- Make an instance. --
        return new WifiSleepPolicySettingImpl(this.mContentResolver);
        // --
    }

}
