package jp.co.telvezo.android.sdk.base.function.network;

/**
 * ネットワークトラフィックの統計情報インタフェース
 */
public interface NetStatistics {

    /**
     * モバイル通信のアップロード通信量を取得する。
     * 
     * @return モバイル通信のアップロード通信量(バイト)
     */
    public Long getMobileTxBytes();

    /**
     * モバイル通信のダウンロード通信量を取得する。
     * 
     * @return モバイル通信のダウンロード通信量(バイト)
     */
    public Long getMobileRxBytes();

    /**
     * Wi-Fi通信のアップロード通信量を取得する。
     * 
     * @return Wi-Fi通信のアップロード通信量(バイト)
     */
    public Long getWifiTxBytes();

    /**
     * Wi-Fi通信のダウンロード通信量を取得する。
     * 
     * @return Wi-Fi通信のダウンロード通信量(バイト)
     */
    public Long getWifiRxBytes();
}
