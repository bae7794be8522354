package jp.co.ralmevia.ozziocloud.hardware;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワークの状況を示す。
 */
public class NetworkStatus {

    /**
     * These are shared immutable instances, so getCurrentStatus never allocates and results can be
     * compared by reference.
     */
    private static final NetworkStatus AVAILABLE_WIFI = new NetworkStatus(true, true);
    private static final NetworkStatus AVAILABLE_NOT_WIFI = new NetworkStatus(true, false);
    private static final NetworkStatus UNAVAILABLE = new NetworkStatus(false, false);

    private final boolean mNetworkAvailable;
    private final boolean mActiveWifi;

    /**
     * インスタンスを構築する。
     * 
     * @param networkAvailable ネットワークに接続できる場合は <code>true</code>、そうでない場合は <code>false</code>
     * @param activeWifi 現在 Wi-Fi で接続中の場合は <code>true</code>、そうでない場合は <code>false</code>
     */
    protected NetworkStatus(boolean networkAvailable, boolean activeWifi) {
        mNetworkAvailable = networkAvailable;
        mActiveWifi = activeWifi;
    }

    /**
     * ネットワークに接続できる場合は <code>true</code> を、そうでない場合は <code>false</code> を返す。
     * 
     * @return ネットワークに接続できる場合は <code>true</code>、そうでない場合は <code>false</code>
     */
    public boolean isNetworkAvailable() {
        return mNetworkAvailable;
    }

    /**
     * 現在 Wi-Fi で接続中の場合は <code>true</code> を、そうでない場合は <code>false</code> を返す。
     * 
     * @return 現在 Wi-Fi で接続中の場合は <code>true</code>、そうでない場合は <code>false</code>
     */
    public boolean isActiveWifi() {
        return mActiveWifi;
    }

    /**
     * クラウドへの接続の状況を返す。
     * 
     * @param context コンテキスト
     * @return クラウドの接続状況
     */
    public static NetworkStatus getCurrentStatus(Context context) {
        ConnectivityManager conManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        if (conManager == null) {
            return UNAVAILABLE;
        }
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // An active network that is still connecting counts as unavailable.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return UNAVAILABLE;
        }
        int networkType = networkInfo.getType();
        // WiMAX is grouped with Wi-Fi, so isActiveWifi() is true for either type; every other
        // connected type maps to AVAILABLE_NOT_WIFI.
        if ((networkType == ConnectivityManager.TYPE_WIFI)
                || (networkType == ConnectivityManager.TYPE_WIMAX)) {
            return AVAILABLE_WIFI;
        }
        return AVAILABLE_NOT_WIFI;
    }
}
