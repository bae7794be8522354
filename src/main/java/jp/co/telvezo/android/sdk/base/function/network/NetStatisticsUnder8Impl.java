/*
 * Fallback for devices below the FroYo level, chosen by NetStatisticsFactory. Each of the four
 * getters throws the unchecked UnavailableException and never returns a value.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;

/**
 * APIレベル8未満のデバイス向けの実装。
 * ネットワークトラフィックの統計情報は取得できないため、各メソッドは例外を投げる。
 * インスタンス生成は、NetStatisticsFactoryを使うこと
 */
class NetStatisticsUnder8Impl implements NetStatistics {
    /**
     * Builds the message with the current level, for example "This function is not supported: API
     * level=7" on a level 7 device.
     */
    private String makeExceptionMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("This function is not supported: API level=");
        sb.append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

    @Override
    public Long getMobileTxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }

    @Override
    public Long getMobileRxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }

    @Override
    public Long getWifiTxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }

    @Override
    public Long getWifiRxBytes() {
        throw new UnavailableException(makeExceptionMessage());
    }
}
