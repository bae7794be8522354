package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wi-Fi network available notification.
 * The factory class to create an instance of WifiNwNotificationEnabler.
 *
 */
public class WifiNwNotificationEnablerFactory {

    /** Constant value for debugging. */
    private static final String TAG = WifiNwNotificationEnablerFactory.class.getCanonicalName();

    /** Instance of ContentResolver. */
    private ContentResolver mContentResolver;

    /**
     * Constructor.
     *
     * @param contentResolver the instance of ContentResolver.
     *         An IllegalArgumentException is thrown if contentResolver is null.
     */
    public WifiNwNotificationEnablerFactory(ContentResolver contentResolver) {

        if (contentResolver == null) {
            // Checked once here; the implementation stores the resolver without checking it again.
            throw new IllegalArgumentException("contentResolver is null");
        }

        this.mContentResolver = contentResolver;
    }

    /**
     * Create instance of WifiNwNotificationEnabler.
     * 
     * @return Instance of WifiNwNotificationEnabler.
     */
    public WifiNwNotificationEnabler create() {
        SdkLog.i(TAG, "ENTER create");
        // A new instance is made on each call; instances hold no state besides the resolver.
        return new WifiNwNotificationEnablerImpl(this.mContentResolver);
    }
}
