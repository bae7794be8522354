/*
 * Builds LastKnownLocationImpl objects around a LocationManager given once at construction,
 * creating a new object on every create call.
 */
package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.LocationManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * GPS位置情報のファクトリークラス。
 */
public class LastKnownLocationFactory {
    private final LocationManager mLocationManager;
    private static final String TAG = LastKnownLocationFactory.class.getName();

    /**
     * コンストラクター
     * @param locationManager Android標準のLocationManager
     */
    public LastKnownLocationFactory(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    /**
     * GPSの位置情報を取得するためのファクトリーメソッド<br>
     * @return GPS位置情報を取得するクラス
     */
    public LastKnownLocation create() {
        SdkLog.i(TAG, "ENTER create");
        // The null check runs here rather than in the constructor, so a factory built with null
        // fails only when create is called, with IllegalArgumentException.
        if (mLocationManager == null) {
            SdkLog.w(TAG, "LocationManager is null.");
            throw new IllegalArgumentException("LocationManager is null.");
        }
        return new LastKnownLocationImpl(mLocationManager);
    }
}
