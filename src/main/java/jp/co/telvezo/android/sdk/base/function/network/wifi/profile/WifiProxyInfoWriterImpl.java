/*
 * Writes or clears the proxy settings of one WifiConfiguration on API levels below Lollipop by
 * editing hidden fields and calling a hidden setter through Reflector. write joins the exclusion
 * list into a comma-separated string and passes host, port and that string to
 * ReflectionProxyWriter. ReflectionProxyWriter switches proxySettings to STATIC, makes sure
 * linkProperties holds a proxy object, and fills that object in. clear switches proxySettings to
 * NONE and nulls the proxy object. After either call, password keys are unmasked, but only on the
 * one device model matched through Build.MODEL.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Lollipop未満(API level 12-20)で使用されるWiFiProxyWriter実装<br>
 * <br>
 *
 */
class WifiProxyInfoWriterImpl implements WifiProxyInfoWriter {

    /** Class name */
    private static final String TAG = WifiProxyInfoWriterImpl.class
            .getName();

    /** WifiConfiguration model */
    private WifiConfiguration mWifiConfiguration;

    /**
     * コンストラクタ
     *
     * @param wifiConfiguration
     *            WifiConfigurationモデル
     */
    public WifiProxyInfoWriterImpl(WifiConfiguration wifiConfiguration) {
        // Null is refused here, so every reflective write below has a target.
        if (wifiConfiguration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    @Override
    public void write(ProxyInfo proxyInfo) {
        SdkLog.i(TAG, "ENTER write");
        // Checked before any reflection, so a null argument leaves the configuration untouched.
        if (proxyInfo == null) {
            throw new IllegalArgumentException("ProxyInfo is null");
        }

        /* プロキシ情報の設定を行う */
        ReflectionProxyWriter.write(mWifiConfiguration, proxyInfo.getHostName(),
                proxyInfo.getPort(), makeExclusionListString(proxyInfo.getExclusionList()));

        /* パスワードのアスタリスクのマスクを外す */
        filterAllPasswordKeys(mWifiConfiguration);
    }

    @Override
    public void clear() {
        SdkLog.i(TAG, "ENTER clear");
        // Sets proxySettings to NONE before dropping mHttpProxy; see ReflectionProxyWriter.clear.
        ReflectionProxyWriter.clear(mWifiConfiguration);

        /* パスワードのアスタリスクのマスクを外す */
        filterAllPasswordKeys(mWifiConfiguration);
    }

    /**
     * プロキシ除外設定内容をリスト形式から文字列に変換する
     *
     * @param exclusionList
     *            WifiProxyの除外設定（パラメータの概念のリスト)
     * @return WifiProxyの除外設定（パラメータの概念を文字列に変換）
     */
    private String makeExclusionListString(List<String> exclusionList) {
        // Returns an empty string, never null, for a null or empty list; for example,
        // ["a.example", "b.example"] becomes "a.example,b.example". The first element is appended
        // outside the loop so that no leading comma appears.
        StringBuilder sb = new StringBuilder();
        if (exclusionList != null) {
            int length = exclusionList.size();
            if (length > 0) {
                sb.append(exclusionList.get(0));
                for (int i = 1; i < length; ++i) {
                    sb.append(",").append(exclusionList.get(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * WiFiコンフィグのパスワードのマスクを外す<br>
     * <br>
     * FZ-A1Bの場合、keyとwepKeysにアスタリスクのみのパスワードが登録されるため<br>
     * 本メソッドを明示的に呼び出す。<br>
     * 例：「"*"」 -> 「*」<br>
     *
     *
     * @param config
     *            WifiConfiguration
     */
    private void filterAllPasswordKeys(WifiConfiguration config) {
        // Build.MODEL is compared exactly, so unmasking runs only on the model named by the
        // ModelName constant, and on every other device the keys stay as they are. Unmasking turns
        // a key that is exactly an asterisk in double quotes into a bare asterisk.
        if (Build.MODEL.equals(ModelName.NA_PANASONIC_TOUGHPAD_FZ_A1B)) {
            WifiProfileUtils.filterAllPasswordKeys(mWifiConfiguration);
        }
    }

    /**
     * Reflection Proxy Writer class
     *
     */
    private static class ReflectionProxyWriter extends Reflector {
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
        private static final String CLASS_PROXYSETTINGS = "android.net.ProxyProperties";
        /** Proxy methods */
        private static final String METHOD_PROXYPROPERTIES_SETEXCLUSIONLIST = "setExclusionList";

        /**
         * 指定のWIFIのProxyの利用可否設定を行う<br>
         * android.net.wifi.WifiConfigurationの内部プロパティ「proxySettings」を直接変更する<br>
         *
         * @param configuration
         *            Wifi設定用クラス
         * @param isEnabled
         *            有効:true 無効:false
         */
        static void setEnabled(WifiConfiguration configuration, boolean isEnabled) {
            try {
                // The current value is needed only for its class; the replacement is then picked
                // from that class's own fields.
                Object proxySettingsObj = getObjectWithCheckNull(configuration, FIELD_PROXYSETTINGS);

                // getDeclaredFields lists every field declared on that class, which for an enum
                // includes its constants. For static fields, the object passed to get below is
                // ignored.
                Field[] proxySettingValues = proxySettingsObj.getClass().getDeclaredFields();

                Object settingValueObj = null;
                boolean isGet = false;
                // The loop stops at the first field whose value's toString is STATIC when
                // enabling, or NONE when disabling; settingValueObj then holds that value.
                for (Field settingType : proxySettingValues) {
                    settingType.setAccessible(true);
                    settingValueObj = settingType.get(proxySettingsObj);
                    String settingValueName = settingValueObj.toString();

                    if (isEnabled && settingValueName.equals("STATIC")) {
                        isGet = true;
                        break;
                    } else if (!isEnabled && settingValueName.equals("NONE")) {
                        isGet = true;
                        break;
                    }
                }

                // If no field matched, settingValueObj would still hold the last value read, so
                // this guard stops that value from being written.
                if (!isGet) {
                    SdkLog.e(TAG, "unget target settingValueObj");
                    throw new OperationException();
                }

                // Writing the found value back replaces the whole proxySettings value; for
                // example, it goes from NONE to STATIC on write.
                setObject(configuration, FIELD_PROXYSETTINGS, settingValueObj);
            } catch (SecurityException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }

        /**
         * 指定のWIFIのProxy設定内容を破棄する<br>
         * android.net.wifi.WifiConfigurationの内部プロパティ「linkProperties」を直接変更する<br>
         *
         * @param configuration
         *            WifiConfiguration
         */
        public static void clear(WifiConfiguration configuration) {
            // Disabling comes first, so the setting already reads NONE even if the linkProperties
            // step below fails with OperationException.
            setEnabled(configuration, false);

            // linkProperties must be present; only the proxy object inside it is dropped, by
            // setting it to null rather than emptying it.
            Object linkPropertiObj = getObjectWithCheckNull(configuration, FIELD_LINKPROPERTIES);
            setObject(linkPropertiObj, FIELD_LINKPROPERTIES_MHTTPPROXY, null);
        }

        /**
         * 指定のWifiConfigurationに対して,Proxy情報を設定する<br>
         * android.net.wifi.WifiConfigurationの内部プロパティ「linkProperties」を直接変更する<br>
         *
         * @param configuration
         *            設定対象のWifiConfiguration
         * @param hostName
         *            設定用のProxyのホスト名
         * @param port
         *            設定用のProxyポート
         * @param exclusionListString
         *            除外設定文字列．WifiProxyInfoReaderImpl#parseExclusionListメソッドの逆を行う
         */
        public static void write(WifiConfiguration configuration, String hostName, int port,
                String exclusionListString) {

            /* Proxy設定有効化 */
            setEnabled(configuration, true);

            // Runs after proxySettings is already STATIC; an OperationException from here on does
            // not undo that change.
            Object linkPropertiObj = getObjectWithCheckNull(configuration, FIELD_LINKPROPERTIES);

            Object proxyPropertiesObj = null;
            // Below the ICS constant, the existing mHttpProxy object is reused, and it must be
            // non-null, since the null-checking read throws otherwise.
            if (Build.VERSION.SDK_INT < ApiVersion.API_VERSION_ICS) {
                // API level 14未満では既存のmHttpProxyをそのまま使用する
                proxyPropertiesObj = getObjectWithCheckNull(linkPropertiObj, FIELD_LINKPROPERTIES_MHTTPPROXY);
            }
            int version = android.os.Build.VERSION.SDK_INT;
            // At or above the ICS constant, proxyPropertiesObj is always still null here, so a
            // fresh object is built on every write and replaces the old one.
            if (proxyPropertiesObj == null && version >= ApiVersion.API_VERSION_ICS) {
                /* ProxyProperties内プロパティ値の設定準備(先にコンストラクタでオブジェクトを作っておく) */
                /* コンストラクタの設定 */
                Class<?>[] parameterTypes = {
                        /* Types of parameter inside the constructor */
                        String.class, int.class, String.class
                };
                /* コンストラクタに設定される値 */
                Object[] parameters = {
                        "", 0, ""
                };
                // The values "", 0 and "" only satisfy the public (String, int, String)
                // constructor. Host and port are overwritten through their fields below, and the
                // exclusion list through the setter call.
                proxyPropertiesObj = createObject(CLASS_PROXYSETTINGS, parameterTypes, parameters);

                // The new object must be attached before the field writes below, which change it
                // in place.
                setObject(linkPropertiObj, FIELD_LINKPROPERTIES_MHTTPPROXY, proxyPropertiesObj);
            }

            /* パラメータ設定 */
            setObject(proxyPropertiesObj, FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST, hostName);
            // The int port is boxed for setObject and unboxed again by Field.set into the int
            // field. The exclusion string then goes through setExclusionList, which must be
            // declared on the proxy object's own class.
            setObject(proxyPropertiesObj, FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT, port);

            /* 除外設定 */
            invokeMethod(proxyPropertiesObj, METHOD_PROXYPROPERTIES_SETEXCLUSIONLIST,
                    new Class[] {
                        String.class
                    },
                    new Object[] {
                        exclusionListString
                    });
        }
    }
}
