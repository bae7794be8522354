/*
 * Responds to broadcasts for a newly taken picture, Wi-Fi turning on, a network becoming
 * connected, or the screen being unlocked, and for each starts the camera-upload intent built by
 * MediaTaskIntent. Nothing happens unless camera sync is enabled in the user preferences, which
 * are read fresh on every broadcast. Any other action is only logged.
 */
package jp.co.ralmevia.ozziocloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper.CameraSyncPrefs;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;

public class CameraSyncReceiver extends BroadcastReceiver {
    /**
     * The platform's new-picture broadcast action, written as a literal string.
     */
    private static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UserPreferenceHelper userPref = new UserPreferenceHelper(context);
        CameraSyncPrefs cameraSyncPref = userPref.forCameraSync();
        // Checked before the action is looked at, so no intent is inspected and no service is
        // started while the feature is off.
        if (true != cameraSyncPref.isEnabled()) {
            return;
        }

        if (ACTION_NEW_PICTURE.equals(action)) {
            // 撮影時
            startCameraUpload(context);

        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // WIFI有効時(On)
            if (cameraSyncPref.isWifiOnly()) {
                // Wi-Fi turning on starts an upload only when the Wi-Fi-only option is set.
                // Intermediate states such as enabling or disabling are ignored.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    startCameraUpload(context);
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // WIFI接続時(Access-Point)
            NetworkInfo nwInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a connected state triggers an upload; connecting or disconnected updates are
            // dropped.
            if (nwInfo.isConnected()) {
                startCameraUpload(context);
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // モバイルネットワーク接続時(Network-Info)
            NetworkInfo nwInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // The same connected-only rule applies to general connectivity changes, including
            // mobile data.
            if (nwInfo.isConnected()) {
                startCameraUpload(context);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)){
            // 画面ロック解除時
            startCameraUpload(context);
        } else {
            Log.i(getClass(), action + " is not for Sync");
        }
    }
    /**
     * Each trigger sends a new start request, so repeated broadcasts produce repeated requests.
     */
    private void startCameraUpload(Context context) {
        Intent newInt = MediaTaskIntent.createIntentForCameraUpload(context);
        context.startService(newInt);
    }
}
