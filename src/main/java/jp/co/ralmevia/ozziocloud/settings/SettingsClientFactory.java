/*
 * Holds a context and a cloud communicator and hands them to a new SimpleSettingsClient on each
 * request.
 */
package jp.co.ralmevia.ozziocloud.settings;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator;

public class SettingsClientFactory {
    private final Context mContext;
    private final CloudCommunicator mCloudCommunicator;

    /** コンストラクタ */
    public SettingsClientFactory(final Context context,
            final CloudCommunicator cloudCommunicator) {
        mContext = context;
        mCloudCommunicator = cloudCommunicator;
    }

    /**
     * Each call returns a distinct client bound to the given listener, sharing the same context
     * and communicator.
     */
    public SettingsClient createSettingsClient(final SettingsClient.Listener listener) {
        return new SimpleSettingsClient(mContext, mCloudCommunicator, listener);
    }
}
