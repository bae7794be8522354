package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.net.InetAddress;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

/**
 * StaticIpInfo publish class
 *
 *
 */
class StaticIpAddrInfoImpl extends StaticIpAddrInfo {

    /**
     * コンストラクタ
     *
     * @param isEnabled
     *            固定IPの設定が有効か
     * @param ipAddress
     *            IPアドレス
     * @param defaultGateway
     *            ゲートウェイ
     * @param subnetMask
     *            サブネットマスク
     * @param primaryDns
     *            プライマリDNS
     * @param secondaryDns
     *            セカンダリDNS
     */
    public StaticIpAddrInfoImpl(boolean isEnabled, InetAddress ipAddress,
            InetAddress defaultGateway, InetAddress subnetMask,
            InetAddress primaryDns, InetAddress secondaryDns) {
        // Passes all six values unchanged to StaticIpAddrInfo.
        super(isEnabled, ipAddress, defaultGateway, subnetMask, primaryDns,
                secondaryDns);
    }
}
