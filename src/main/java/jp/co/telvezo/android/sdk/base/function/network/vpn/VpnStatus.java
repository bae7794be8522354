package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * Three-valued status returned by getConnectionStatus.
 */
public enum VpnStatus {
    NEVERCONNECTED,  // 初回接続してない(初期接続で未実行のうちは true:ON と表示する)
    CONNECTED, // 接続中または接続する設定(DBはOFFも含む)両方含む
    DISCONNECTED; // 未接続
}
