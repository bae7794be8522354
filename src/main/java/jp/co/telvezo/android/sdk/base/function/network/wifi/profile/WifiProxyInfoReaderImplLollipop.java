/*
 * Reads the proxy settings of one WifiConfiguration on API level 21 and above by calling hidden
 * getter methods through Reflector instead of reading fields. ReflectionProxyReader first calls
 * getProxySettings. Only when that result reads as STATIC does it call getHttpProxy, then getHost,
 * getPort and getExclusionListAsString on the returned object. The results go into a
 * ProxyInfoImpl, with the exclusion string split by this class's own parseExclusionList.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Post-lollipop(API level 21-)で使用されるWiFiProxyReader実装
 *
 */
class WifiProxyInfoReaderImplLollipop implements WifiProxyInfoReader {

    /** Class name */
    private static final String TAG = WifiProxyInfoReaderImplLollipop.class
            .getName();

    /** WifiConfiguration model */
    WifiConfiguration mWifiConfiguration;

    /**
     * Constractor
     *
     * @param wifiConfiguration
     *            WifiConfigurationモデル
     */
    public WifiProxyInfoReaderImplLollipop(WifiConfiguration wifiConfiguration) {
        // Null is refused here, so the getter calls in read always have a receiver.
        if (wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    @Override
    public ProxyInfo read() {
        SdkLog.i(TAG, "ENTER read");
        // A failure in any of the reflective getter calls comes back as OperationException.
        return ReflectionProxyReader.read(mWifiConfiguration);
    }

    /**
     * Reflection Proxy Reader Class
     *
     */
    private static class ReflectionProxyReader extends Reflector {
        /** Proxy methods */
        private static final String METHOD_WIFICONFIGURATION_GETPROXYSETTINGS = "getProxySettings";
        /** Proxy methods */
        private static final String METHOD_WIFICONFIGURATION_GETHTTPPROXY = "getHttpProxy";
        /** Proxy methods */
        private static final String METHOD_PROXYINFO_GETHOST = "getHost";
        /** Proxy methods */
        private static final String METHOD_PROXYINFO_GETPORT = "getPort";
        /** Proxy methods */
        private static final String METHOD_PROXYINFO_GETEXCLUSIONLISTASSTRING = "getExclusionListAsString";

        /**
         * 指定のWIFIがProxyの利用可否確認<br>
         * android.net.wifi.WifiConfigurationのメソッド「getProxySettings」の戻り値から判断する<br>
         *
         * @param configuration
         *            Wifi設定用クラス
         * @return 有効ならtrue 無効であればfalse
         */
        private static boolean isEnabled(WifiConfiguration configuration) {
            // The null type and value arrays select the no-argument getter. Only a result whose
            // toString is STATIC counts as enabled; every other value is treated as disabled.
            Object proxySettingsObj = invokeMethod(configuration, METHOD_WIFICONFIGURATION_GETPROXYSETTINGS, null, null);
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
            if (!isEnabled(configuration)) {
                // Same disabled shape as the field-based reader: false, a null host, port -1 and a
                // null list.
                proxyInfo = new ProxyInfoImpl(false, null, -1, null);

            } else {
                // The returned proxy object is the receiver for the next three calls. Because
                // invokeMethod looks only at declared methods, its runtime class must itself
                // declare getHost, getPort and getExclusionListAsString.
                Object proxyInfoObj = invokeMethod(configuration, METHOD_WIFICONFIGURATION_GETHTTPPROXY, null, null);

                Object retHost = invokeMethod(proxyInfoObj, METHOD_PROXYINFO_GETHOST, null, null);
                // getPort returns an int that invoke boxes, so the cast to Integer below works. A
                // null from getHost or getExclusionListAsString passes straight through the casts.
                Object retPort = invokeMethod(proxyInfoObj, METHOD_PROXYINFO_GETPORT, null, null);
                Object retExclusionListString = invokeMethod(proxyInfoObj,
                        METHOD_PROXYINFO_GETEXCLUSIONLISTASSTRING, null, null);

                proxyInfo = new ProxyInfoImpl(true, (String) retHost, (Integer) retPort,
                        parseExclusionList((String) retExclusionListString));
            }

            return proxyInfo;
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
                // Splitting "a.example,b.example" gives two entries. A null string returns null,
                // while an empty string yields a list holding one empty entry.
                String[] split = exclusionString.split(",");
                if (split != null && split.length > 0) {
                    exclusionList = new ArrayList<>();
                    exclusionList.addAll(Arrays.asList(split));
                }
            }
            return exclusionList;
        }
    }
}
