package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * Detailed connection states, kept separate from the coarser VpnStatus.
 */
public enum VpnState {
    CONNECTING,// VPNネットワーク接続試行中
    DISCONNECTING,// VPNネットワーク切断試行中
    CANCELLED,// VPNネットワーク接続が失敗した状態
    CONNECTED,// VPNネットワーク接続中
    IDLE,// VPNネットワーク切断済み
    UNUSABLE,// VPNネットワーク利用不可(他のVPN利用中)
    UNKNOWN;// 上記以外のVPN接続状態
}
