package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.Location;

/**
 * GPSの最新位置情報を取得する。 {@link android.location.LocationManager}に前回位置情報があるかどうかは、
 * OSのバージョン等に依存するため、このインターフェース以上のことはできない。
 */
public interface LastKnownLocation {

    /**
     * 前回のGPS位置情報を取得する。
     * @return 前回のGPS位置情報を返す。存在しない場合は、nullを返す。
     */
    public Location getLastKnownLocation();
}
