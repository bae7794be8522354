/*
 * Reads the proxy settings of one WifiConfiguration on API levels below Lollipop by reaching into
 * hidden fields through Reflector. read delegates to the nested ReflectionProxyReader, which first
 * checks the proxySettings value. Only when that value reads as STATIC does it follow
 * linkProperties to mHttpProxy and take the host, port and exclusion string from there.
 * parseExclusionList splits the exclusion string into a list before everything is wrapped in a
 * ProxyInfoImpl.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Lollipop未満(API level 12-20)で使用されるWiFiProxyReader実装
 *
 */
class WifiProxyInfoReaderImpl implements WifiProxyInfoReader {

    /** Class name */
    private static final String TAG = WifiProxyInfoReaderImpl.class
            .getName();

    /** WifiConfiguration model */
    WifiConfiguration mWifiConfiguration;

    /**
     * Constractor
     *
     * @param wifiConfiguration
     *            WifiConfigurationモデル
     */
    public WifiProxyInfoReaderImpl(WifiConfiguration wifiConfiguration) {
        // Null is refused up front, so read never passes a null target to the reflection helpers.
        if (wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    @Override
    public ProxyInfo read() {
        SdkLog.i(TAG, "ENTER read");
        // Any reflection failure, missing field or null along the field path surfaces from here as
        // OperationException.
        return ReflectionProxyReader.read(mWifiConfiguration);
    }

    /**
     * Converts comma separated proxy exclusion String to List<p> Example:<br>from
     * "xxx.example,yy.example,203.0.113.44:8090"<br> to {
     * "xxx.example", "yy.example", "203.0.113.44:8090"}
     *
     * @param exclusionString exclusionString
     * @return proxy exclusion list
     */
    private static List<String> parseExclusionList(String exclusionString) {
        List<String> exclusionList = null;
        if (exclusionString != null) {
            // split drops trailing empty strings but keeps the others. For example,
            // "a.example,b.example," gives two entries, and "" gives one empty entry, so an empty
            // exclusion string yields a one-element list rather than null; only a null input
            // returns null.
            String[] split = exclusionString.split(",");
            if (split != null && split.length > 0) {
                exclusionList = new ArrayList<>();
                exclusionList.addAll(Arrays.asList(split));
            }
        }
        return exclusionList;
    }

    /**
     * Reflection Proxy Reader Class
     *
     */
    private static class ReflectionProxyReader extends Reflector {
        /** Proxy methods */
        private static final String FIELD_PROXYSETTINGS = "proxySettings";
        /** Proxy methods */
        private static final String FIELD_LINKPROPERTIES = "linkProperties";
        /** Proxy methods */
        private static final String FIELD_LINKPROPERTIES_MHTTPPROXY = "mHttpProxy";
        /** Proxy methods */
        private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST = "mHost";
        /** Proxy methods */
        private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT = "mPort";
        /** Proxy methods */
        private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MEXCLUSIONLIST = "mExclusionList";

        /**
         * 指定のWIFIがProxyの利用可否確認<br>
         * android.net.wifi.WifiConfigurationの内部プロパティ「proxySettings」を直接読み込み、判断する<br>
         *
         * @param configuration
         *            Wifi設定用クラス
         * @return 有効ならtrue 無効であればfalse
         */
        private static boolean isEnabled(WifiConfiguration configuration) {
            // Compares the value's toString, so a value reading STATIC counts as enabled and any
            // other, such as NONE, as disabled. A null field throws OperationException instead of
            // returning false.
            Object proxySettingsObj = getObjectWithCheckNull(configuration, FIELD_PROXYSETTINGS);
            return proxySettingsObj.toString().equals("STATIC");
        }

        /**
         * 指定のWifiConfigurationからProxyInfoを読み込む<br>
         *
         * @param configuration
         *            WifiProxyInfoを読み込むSSID
         * @return WifiProxyInfo objectを返す
         */
        private static ProxyInfo read(WifiConfiguration configuration) {
            ProxyInfo proxyInfo;
            if (isEnabled(configuration) == false) {
                // A disabled proxy reports port -1 with a null host and a null list, so callers
                // must check the enabled flag before using them.
                proxyInfo = new ProxyInfoImpl(false, null, -1, null);
            } else {
                // Each hop uses the null-checking read, so a STATIC setting without a
                // linkProperties or mHttpProxy object fails rather than returning a partial
                // result.
                Object linkPropertiesobj = getObjectWithCheckNull(configuration, FIELD_LINKPROPERTIES);
                Object proxyProperties = getObjectWithCheckNull(linkPropertiesobj,
                        FIELD_LINKPROPERTIES_MHTTPPROXY);

                Object retHost = getObjectWithCheckType(proxyProperties, FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST,
                        String.class);
                // The int port field comes back boxed, which is why it is checked against
                // Integer.class.
                Object retPort = getObjectWithCheckType(proxyProperties, FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT,
                        Integer.class);
                // An exclusion field holding null fails here, so parseExclusionList never receives
                // null on this path.
                Object retExclusionListString = getObjectWithCheckType(proxyProperties,
                        FIELD_LINKPROPERTIES_MHTTPPROXY_MEXCLUSIONLIST, String.class);

                proxyInfo = new ProxyInfoImpl(true, (String) retHost, (Integer) retPort,
                        WifiProxyInfoReaderImpl.parseExclusionList((String) retExclusionListString));
            }

            return proxyInfo;
        }
    }
}
