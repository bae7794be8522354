/*
 * Reads and writes the system Wi-Fi sleep policy through Settings.System, using the stored
 * ContentResolver, and converts between the three SleepPolicy values and the platform's
 * WIFI_SLEEP_POLICY constants. setPolicy reads the current value through getPolicy first and
 * writes only when it differs, so a failed read also stops any write. Both directions throw an
 * AssertException on a value they cannot map.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class WifiSleepPolicySettingImpl implements WifiSleepPolicySetting {

    /** log tag WIFI Sleep Policy */
    private static final String TAG = WifiSleepPolicySettingImpl.class.getName();

    /** Value returned when the sleep policy cannot be read. */
    private static final int INVALID_WIFI_SLEEP_POLICY = -1;



    /** ContentResolver instance */
    private ContentResolver mContentResolver;



    /**
     * Constructor.
     * 
     * @param contentResolver ContentResolver instance.
     */
    public WifiSleepPolicySettingImpl(final ContentResolver contentResolver) {

        this.mContentResolver = contentResolver;
    }



    @Override
    public boolean setPolicy(SleepPolicy newPolicy) {

        SdkLog.i(TAG, "ENTER setPolicy");

        if (newPolicy == null) {
            throw new IllegalArgumentException("policy is null");
        }

        // Can throw OperationException or AssertException before anything is written, when the
        // stored value is missing or not one of the three known constants.
        SleepPolicy nowPolicy = getPolicy();

        SdkLog.i(TAG, "current policy is " + nowPolicy);

        boolean result = false;
        // Equal policies return false with no write, so repeated calls with the same value are
        // harmless.
        if (nowPolicy == newPolicy) {
            SdkLog.i(TAG, "Wi-Fi sleep policy is already " + newPolicy);

        } else {

            // -- Convert SleepPlicy. --
            int ival;
            switch (newPolicy) {
            case NEVER_WHILE_PLUGGED:
                ival = Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
                break;
            case NEVER:
                ival = Settings.System.WIFI_SLEEP_POLICY_NEVER;
                break;
            case AFTER_TURNNING_OFF:
                // AFTER_TURNNING_OFF is stored as the platform's default sleep policy constant.
                ival = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
                break;
            default:
                // Reached only by a SleepPolicy constant not covered by the three cases above.
                throw new AssertException("unknown sleep policy");
            }
            // --

            boolean ret = Settings.System.putInt(this.mContentResolver,
                    Settings.System.WIFI_SLEEP_POLICY, ival);

            if (!ret) {

                throw new OperationException(
                        "Settings.System.putInt(Settings.System.WIFI_SLEEP_POLICY) failed");
            }

            SdkLog.i(TAG, "Wi-Fi sleep policy changed: " + nowPolicy + "->" + newPolicy);

            result = true;
        }

        return result;
    }



    @Override
    public SleepPolicy getPolicy() {

        SdkLog.i(TAG, "ENTER getPolicy");

        int ival = Settings.System.getInt(this.mContentResolver,
                Settings.System.WIFI_SLEEP_POLICY, INVALID_WIFI_SLEEP_POLICY);
        // The -1 default shows up only when the setting is absent, so a device with no stored
        // sleep policy raises OperationException.
        if (ival == INVALID_WIFI_SLEEP_POLICY) {

            throw new OperationException(
                    "Settings.System.getInt(Settings.System.WIFI_SLEEP_POLICY) failed");
        }


        SleepPolicy policy;

        // This mapping has to stay the exact reverse of the one in setPolicy, or a value written
        // there would fail to read back.
        switch (ival) {
        case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
            policy = SleepPolicy.NEVER_WHILE_PLUGGED;
            break;
        case Settings.System.WIFI_SLEEP_POLICY_NEVER:
            policy = SleepPolicy.NEVER;
            break;

        case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
            policy = SleepPolicy.AFTER_TURNNING_OFF;
            break;
        default:
            throw new AssertException("unknown sleep policy");
        }

        return policy;
    }

}
