/*
 * Builds a StaticIpAddrInfo from the Wi-Fi static IP entries in Settings.System, using the
 * unvalidated protected constructor. Each address setting is read as a string and parsed on its
 * own, so one bad or missing entry leaves only that field null.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.content.ContentResolver;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Android端末の静的IPアドレス設定情報をAndroid端末のsetting DBから読み 取ります。<br>
 * 取得できなかった項目はnullとして渡します。
 * 
 */
public class SystemStaticIpAddrInfoReader {
    private static final String TAG = SystemStaticIpAddrInfoReader.class.getName();
    private ContentResolver mResolver = null;

    /**
     * コンストラクター。
     * @param resolver Android標準のcontentResolver
     */
    public SystemStaticIpAddrInfoReader(ContentResolver resolver) {
        // Rejected at construction, so read never runs with a null resolver.
        if (resolver == null) {
            throw new IllegalArgumentException("ContentResolver is null");
        }
        mResolver = resolver;
    }

    /**
     * Android端末の静的IPアドレス設定情報を読み込む
     * @return 読み込んだ情報を格納したStatic IPアドレス情報
     */
    public StaticIpAddrInfo read() {
        // The flag is read with default 0, so a missing entry counts as disabled, while any
        // non-zero value such as 1 enables it.
        SdkLog.i(TAG, "Enter read");
        // The flag decides isEnabled. Any setting that is unset or fails to resolve arrives as
        // null, as the class comment says.
        return new StaticIpAddrInfo(
                Settings.System.getInt(mResolver, "wifi_use_static_ip", 0) != 0,
                getStaticIpAddrInfoFromSystem("wifi_static_ip"),
                getStaticIpAddrInfoFromSystem("wifi_static_gateway"),
                getStaticIpAddrInfoFromSystem("wifi_static_netmask"),
                getStaticIpAddrInfoFromSystem("wifi_static_dns1"),
                getStaticIpAddrInfoFromSystem("wifi_static_dns2"));
    }

    /**
     * Android端末が保持する静的IPアドレス設定情報を取得する
     * @param target 取得したい設定のタグ値
     * @return 静的IPアドレス情報
     */
    private InetAddress getStaticIpAddrInfoFromSystem(String target) {
        InetAddress address = null;
        String addressStr = Settings.System.getString(mResolver, target);
        // A missing setting gives a warning and a null field, and no parse is attempted.
        if (addressStr == null) {
            SdkLog.w(TAG, "Settings.System.getString(mResolver," + target + ") returned null");
        }
        else {
            try {
                address = InetAddress.getByName(addressStr);
            }
            catch (UnknownHostException ex) {
                SdkLog.w(TAG, ex.getMessage());
            }
        }
        return address;
    }
}
