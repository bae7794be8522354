/*
 * Returns the last cached fix from the best enabled provider, falling back to the other of GPS and
 * network when that provider has none.
 */
package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * GPS最終位置を取得する為のクラスです。<br>
 */
class LastKnownLocationImpl implements LastKnownLocation {
    private static final String TAG = LastKnownLocationImpl.class.getName();

    private LocationManager mLocationManager = null;

    /**
     * コンストラクタ
     * @param locationManager システムが提供するLocationManagerを渡します。 <br>
     */
    public LastKnownLocationImpl(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.gps.LastKnownLocation#getLastKnownLocation()
     */
    @Override
    public Location getLastKnownLocation() {
        SdkLog.i(TAG, "ENTER getLastKnownLocation");
        // 位置情報を取得するプロバイダを決定する
        String provider = mLocationManager.getBestProvider(new Criteria(), true);
        // An empty Criteria matches any provider and enabledOnly=true limits the choice to enabled
        // ones, so null means none is enabled; the exception is unchecked, as the override
        // declares nothing.
        if (provider == null) {
            throw new UnavailableException();
        }
        // 前回の位置情報を取得
        Location location = mLocationManager.getLastKnownLocation(provider);
        // Only one fallback is tried: a GPS best provider leads to network, and any other best
        // provider, network included, leads to GPS. If that also has no fix, null is returned.
        if (location == null) {
            // この時は、逆のProviderを使って取得を試みる
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            else {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        return location;
    }
}
