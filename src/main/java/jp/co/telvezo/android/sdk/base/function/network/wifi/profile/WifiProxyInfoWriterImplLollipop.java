package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link WifiProxyInfoWriter}インタフェースの機種依存実装.
 * Androidバージョン5 以降の実装になります.
 *
 */
class WifiProxyInfoWriterImplLollipop implements WifiProxyInfoWriter {

    private static final String TAG = WifiProxyInfoWriterImplLollipop.class.getName();

    private WifiConfiguration mWifiConfiguration;

    /**
     * コンストラクタ.
     *
     * @param wifiConfiguration 書きこみ対象の {@link WifiConfiguration}
     */
    public WifiProxyInfoWriterImplLollipop(WifiConfiguration wifiConfiguration) {
        // A null configuration is rejected here so that write and clear never have to check it.
        if(wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    @Override
    public void write(ProxyInfo info) {
        SdkLog.i(TAG, "ENTER write");
        if(info == null){
            throw new IllegalArgumentException("ProxyInfo is null");
        }

        // The exclusion list is handed on as it is; building the proxy object is left to the
        // platform's buildDirectProxy.
        ReflectionProxyWriter.write(mWifiConfiguration, info.getHostName(), info.getPort(), info.getExclusionList());
    }

    @Override
    public void clear() {
        SdkLog.i(TAG, "ENTER clear");
        // Clearing sets the proxy mode to NONE first and then sets the HTTP proxy to null.
        ReflectionProxyWriter.clear(mWifiConfiguration);
    }

    /**
     * リフレクションを使って {@link android.net.ProxyInfo}を {@link WifiConfiguration}に書き込むユーティリティクラス.
     */
    private static class ReflectionProxyWriter extends Reflector{
        private static final String CLASS_PROXYINFO = "android.net.ProxyInfo";
        private static final String METHOD_PROXYINFO_BUILDDIRECTPROXY = "buildDirectProxy";

        private static final String METHOD_WIFICONFIGURATION_SETHTTPPROXY = "setHttpProxy";
        private static final String CLASS_PROXYSETTINGS = "android.net.IpConfiguration$ProxySettings";
        private static final String METHOD_WIFICONFIGURATION_SETPROXYSETTINGS = "setProxySettings";
        private static final String METHOD_WIFICONFIGURATION_GETPROXYSETTINGS = "getProxySettings";

        /**
         * 設定にプロキシが有効化を設定します.
         *
         * @param configuration WifiConfiguration
         * @param isEnabled true ... 有効
         */
        static void setEnabled(WifiConfiguration configuration, boolean isEnabled) {
            try {
                Object proxySettingsObj = invokeMethod(
                        configuration, METHOD_WIFICONFIGURATION_GETPROXYSETTINGS, null, null);

                // The enum constants are found by scanning the declared fields of the current
                // ProxySettings value's class and matching their toString names.
                Field[] proxySettingValues = proxySettingsObj.getClass().getDeclaredFields();

                Object settingValueObj = null;

                boolean isGet = false;
                for (Field settingType : proxySettingValues) {
                    // Declared fields include private ones, so each is opened before it is read.
                    settingType.setAccessible(true);
                    settingValueObj = settingType.get(proxySettingsObj);
                    // Every declared field is read, and its value must be non-null or toString
                    // throws.
                    String settingValueName = settingValueObj.toString();

                    if (isEnabled && settingValueName.equals("STATIC")) {// STATIC
                        // 有効にする場合
                        isGet = true;
                        break;
                    } else if (!isEnabled && settingValueName.equals("NONE")) {// NONE
                        // 無効にする場合
                        isGet = true;
                        break;
                    }
                }

                // If neither STATIC nor NONE was found, nothing is written and the operation
                // fails.
                if(!isGet) {
                    SdkLog.e(TAG, "unget target settingValueObj");
                    throw new OperationException();
                }

                // The setter is looked up with the enum class loaded by name, so its signature
                // must match ProxySettings exactly.
                invokeMethod(
                        configuration,
                        METHOD_WIFICONFIGURATION_SETPROXYSETTINGS,
                        new Class<?>[]{Class.forName(CLASS_PROXYSETTINGS)},
                        new Object[]{settingValueObj});

            }catch (SecurityException e){
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }catch (IllegalArgumentException e){
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }catch (IllegalAccessException e){
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }catch (ClassNotFoundException e){
                // A missing ProxySettings class is only printed here and not rethrown, so the
                // caller sees success with no change.
                e.printStackTrace();
            }
        }

        /**
         * WIFIプロキシの設定をクリアします.
         *
         * @param configuration WifiConfiguration
         */
        public static void clear(WifiConfiguration configuration){

            // The mode goes to NONE before the HTTP proxy is cleared; if the mode change throws,
            // the old proxy stays.
            setEnabled(configuration, false);

            try {
                invokeMethod(configuration, METHOD_WIFICONFIGURATION_SETHTTPPROXY,
                        new Class<?>[]{Class.forName(CLASS_PROXYINFO)},
                        new Object[]{null});
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }

        /**
         * 指定されたプロキシ設定を書きこみます.
         *
         * @param configuration WifiConfiguration
         * @param hostName ホスト名
         * @param port ポート
         * @param exclList 除外リスト
         */
        public static void write(WifiConfiguration configuration,
                                 String hostName, int port, List<String> exclList){

            // The mode goes to STATIC before the proxy object is built, so a failure in building
            // leaves STATIC set with the old proxy.
            setEnabled(configuration, true);

            Object proxyInfo = createProxyInfo(hostName, port, exclList);
            try {
                invokeMethod(configuration, METHOD_WIFICONFIGURATION_SETHTTPPROXY,
                        new Class<?>[]{Class.forName(CLASS_PROXYINFO)},
                        new Object[]{proxyInfo});
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }

        /**
         * {@link android.net.ProxyInfo}を作成します.
         *
         * @param host ホスト名
         * @param port ポート
         * @param exclList 除外リスト
         * @return 作成した {@link android.net.ProxyInfo}
         */
        private static Object createProxyInfo(String host, int port, List<String> exclList){
            // The parameter types must match buildDirectProxy(String, int, List) exactly for the
            // lookup to succeed.
            return invokeStaticMethod(
                    CLASS_PROXYINFO,
                    METHOD_PROXYINFO_BUILDDIRECTPROXY,
                    new Class<?>[]{String.class, int.class, List.class},
                    new Object[]{host, port, exclList});
        }
    }
}
