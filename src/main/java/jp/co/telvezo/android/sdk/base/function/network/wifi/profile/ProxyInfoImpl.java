package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * ProxyInfo publish class
 *
 */
class ProxyInfoImpl extends ProxyInfo {

    /**
     * Constructor
     *
     * @param isEnabled
     *            Is WifiProxy enabled
     * @param hostName
     *            Proxy host name
     * @param port
     *            Proxy port
     * @param exclusionList
     *            List of proxy exclusion
     */
    public ProxyInfoImpl(boolean isEnabled, String hostName, int port,
            List<String> exclusionList) {
        // Passes all four values unchanged to ProxyInfo; a disabled proxy is built elsewhere as
        // (false, null, -1, null).
        super(isEnabled, hostName, port, exclusionList);
    }
}
