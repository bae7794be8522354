/*
 * Picks the traffic-statistics implementation: levels at or above ApiVersion.API_VERSION_FROYO get
 * NetStatisticsImpl, and older ones get NetStatisticsUnder8Impl, whose methods all throw.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;

/**
 * ネットワーク通信量を取得するファクトリークラス
 */
public class NetStatisticsFactory {
    /**
     * NetStatisticsを作成する。
     * 
     * @return NetStatistics
     */
    public NetStatistics create() {
        if (Build.VERSION.SDK_INT >= ApiVersion.API_VERSION_FROYO) {
            return new NetStatisticsImpl();
        }
        else {
            return new NetStatisticsUnder8Impl();
        }
    }
}
