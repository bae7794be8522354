package jp.co.ralmevia.ozziocloud.settings.porting;

import android.text.TextUtils;

/**　無線LAN接続設定情報のポータブルです */
public class SettingsNetworkWifiPortable {
    /** SECURITY_OPEN : セキュリティタイプ -> オープン */
    protected static final String SECURITY_OPEN = "Open";
    /** SECURITY_WEP : セキュリティタイプ -> WEP */
    protected static final String SECURITY_WEP = "WEP";
    /** SECURITY_WPA : セキュリティタイプ -> WPA */
    protected static final String SECURITY_WPA = "WPA Personal";
    /** SECURITY_WPA2 : セキュリティタイプ -> WPA2 */
    protected static final String SECURITY_WPA2 = "WPA2 Personal";

    /** ssid */
    public String ssid;
    /** security */
    public String security;
    /** password */
    public String password;
    /** name */
    public String name;

    /**
     * エイリアスをHTML表示用に取得して返します
     * @param data Wi-Fiの情報
     * @return エイリアスを返します
     */
    public static CharSequence getNameForHtml(SettingsNetworkWifiPortable data) {
        // Falls back to the SSID when the name is null or empty, so the label is "" only when the
        // SSID is also missing.
        return TextUtils.isEmpty(data.name) ? getSsidForHtml(data) : data.name;
    }

    /**
     * SSIDをHTML表示用に取得して返します
     * @param data Wi-Fiの情報
     * @return SSIDを返します
     */
    public static CharSequence getSsidForHtml(SettingsNetworkWifiPortable data) {
        // A null SSID shows as "", while a null data argument throws.
        return data.ssid == null ? "" : data.ssid;
    }

    /**
     * セキュリティをHTML表示用に取得して返します
     * @param data Wi-Fiの情報
     * @return セキュリティを返します
     */
    public static CharSequence getSecurityForHtml(SettingsNetworkWifiPortable data) {
        // Shows the stored security text as-is, or "" when it is null.
        return data.security == null ? "" : data.security;
    }
}
