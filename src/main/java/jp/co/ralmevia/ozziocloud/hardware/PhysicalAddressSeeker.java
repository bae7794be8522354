/*
 * Produces a hex string that identifies the device. seekPhysicalAddress() first tries a salted
 * SHA-256 hash of the telephony device ID. Only when that yields null does it fall back to the
 * hardware address of a network interface. If no interface has an address, or enumeration fails,
 * it returns the default value given at construction. Nothing is cached, so each call queries the
 * system again.
 */
package jp.co.ralmevia.ozziocloud.hardware;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StringUtil;

/**
 * 端末を識別するアドレスを取り扱う。
 * <p>
 * 端末 ID のハッシュ値、またはネットワークインタフェースの物理アドレスを 16 進文字列で取得することができる。
 */
public class PhysicalAddressSeeker {

    /**
     * Fed into the digest before the device ID, so the hash differs from a plain hash of the ID.
     */
    private static final byte[] SALT = "ozziocloud".getBytes();

    private final Context mContext;
    private final String mDefaultValue;

    /**
     * インスタンスを構築する。
     * 
     * @param context コンテキスト
     * @param defaultValue 物理アドレスが取得できない場合のデフォルト値
     */
    public PhysicalAddressSeeker(Context context, String defaultValue) {
        mContext = context;
        mDefaultValue = defaultValue;
    }

    /**
     * 端末の物理アドレスを返す。
     * <p>
     * Phone から端末 ID が取得できれば、ソルト付きの SHA-256 ハッシュ値を返す。 端末 ID が取得できなければ、
     * ネットワークインタフェースを参照して物理アドレスを検知し、その 16 進文字列を返す。 ネットワークインタフェースの参照に失敗すれば、パラメータで指定された、デフォルト値を返す。
     * 
     * @return 端末の物理アドレス
     */
    public String seekPhysicalAddress() {
        String physicalAddress = seekInPhone();
        // Null here means there is no telephony service, the device ID is empty, or SHA-256 is
        // missing; all three fall through to the network search.
        if (physicalAddress == null) {
            physicalAddress = seekInNetwork();
        }
        return physicalAddress;
    }

    private String seekInPhone() {
        String physicalAddress = null;

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            String deviceId = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    messageDigest.update(SALT);
                    messageDigest.update(deviceId.getBytes());
                    // The digest is always 32 bytes whatever the ID length, and it is converted by
                    // StringUtil rather than by toHex below.
                    physicalAddress = StringUtil.byteArrayToHex(messageDigest.digest());
                } catch (NoSuchAlgorithmException e) {
                    Log.w(getClass(), "", e);
                }
            }
        }

        return physicalAddress;
    }

    private String seekInNetwork() {
        String physicalAddress;

        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();

            // 物理、かつ親を持たないインタフェースを優先して選ぶ
            NetworkInterface saveIface = null;
            // The first interface with a hardware address is kept. A later one replaces it if the
            // kept one is virtual and the new one is not. Otherwise a later one replaces it if the
            // kept one has a parent and the new one has none.
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                // An interface whose hardware address is absent or not accessible is never a
                // candidate.
                if (iface.getHardwareAddress() == null) {
                    continue;
                }
                if (saveIface == null) {
                    saveIface = iface;
                    continue;
                }
                if (saveIface.isVirtual() && !iface.isVirtual()) {
                    saveIface = iface;
                    continue;
                }
                if (saveIface.getParent() != null && iface.getParent() == null) {
                    saveIface = iface;
                }
            }

            if (saveIface == null) {
                Log.e(getClass(), "Physical Address Not Found");
                physicalAddress = mDefaultValue;
            } else {
                // The address is read a second time here. If this second read returns null, toHex
                // gives an empty string rather than the default value.
                physicalAddress = toHex(saveIface.getHardwareAddress());
            }
        } catch (SocketException e) {
            Log.e(getClass(), "", e);
            physicalAddress = mDefaultValue;
        }

        return physicalAddress;
    }

    private String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0–255, so a byte of -1 prints as "ff". Six
            // MAC bytes give 12 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
