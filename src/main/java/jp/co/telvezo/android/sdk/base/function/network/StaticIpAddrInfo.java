/*
 * Holds a static IP configuration: an address, gateway, subnet mask, two DNS servers and an
 * enabled flag. The public constructor demands all five addresses and always sets the flag. The
 * protected one, used by SystemStaticIpAddrInfoReader, keeps whatever the system settings gave,
 * including nulls and a disabled flag. The getters only log and return the stored references.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import java.net.InetAddress;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 静的IPアドレス設定に必要な情報を扱う。<br>
 * 
 */
public class StaticIpAddrInfo {
    private static final String TAG = StaticIpAddrInfo.class.getName();
    /**
     * The public constructor sets this to true; only the protected constructor can make it false.
     */
    private boolean mIsEnabled;
    /**
     * These address fields can be null only in instances built by the protected constructor.
     */
    private InetAddress mIpAddress;
    private InetAddress mDefaultGateway;
    private InetAddress mSubnetMask;
    private InetAddress mPrimaryDns;
    private InetAddress mSecondaryDns;

    /**
     * コンストラクター<br>
     * 基本的にこのコンストラクタを使う際は、staticIPアドレスを設定する場合のみです。<br>
     * 一応、DHCP使用時に利用するコンストラクタはprotectedなコンストラクタであるため、
     * そちらはJARの内部だけで使います。
     * 
     * @param ipAddress [必須]
     * @param defaultGateway [必須]
     * @param subnetMask [必須]
     * @param primaryDns [必須]
     * @param secondaryDns [必須]
     */
    public StaticIpAddrInfo(
            InetAddress ipAddress,
            InetAddress defaultGateway,
            InetAddress subnetMask,
            InetAddress primaryDns,
            InetAddress secondaryDns) {
        // The checks run in parameter order, so with several nulls the message names the first
        // one; a null gateway and a null DNS give "defaultGateway is null".
        if (ipAddress == null) {
            throw new IllegalArgumentException("ipAddress is null");
        }
        if (defaultGateway == null) {
            throw new IllegalArgumentException("defaultGateway is null");
        }
        if (subnetMask == null) {
            throw new IllegalArgumentException("subnetMask is null");
        }
        if (primaryDns == null) {
            throw new IllegalArgumentException("primaryDns is null");
        }
        if (secondaryDns == null) {
            throw new IllegalArgumentException("secondaryDns is null");
        }
        // 値の保持
        mIpAddress = ipAddress;
        mDefaultGateway = defaultGateway;
        mSubnetMask = subnetMask;
        mPrimaryDns = primaryDns;
        mSecondaryDns = secondaryDns;
        // Set last, after every check has passed; a rejected argument means no instance exists.
        mIsEnabled = true;
    }

    /**
     * 静的IPアドレスのON or OFF <br>
     * trueでON(DHCPを使用しない) <br>
     * trueの場合、不正なIPアドレスを指定するとネットワークワークと接続ができなくなる。
     * 
     * @return <br>
     *         true:ON <br>
     *         false:OFF
     */
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER getIsEnabled");
        return mIsEnabled;
    }

    /**
     * 静的IPアドレスを取得します。
     * 
     * @return mIpAddress
     */
    public InetAddress getIpAddress() {
        SdkLog.i(TAG, "ENTER getIpAddress");
        return mIpAddress;
    }

    /**
     * デフォルトゲートウェイを取得します。
     * 
     * @return mDefaultGateway
     */
    public InetAddress getDefaultGateway() {
        SdkLog.i(TAG, "ENTER getDefaultGateway");
        return mDefaultGateway;
    }

    /**
     * ネットマスクを取得します。
     * 
     * @return mSubnetMask
     */
    public InetAddress getNetMask() {
        // Returns the value passed as subnetMask; the getter and the parameter use different names
        // for it.
        SdkLog.i(TAG, "ENTER getNetMask");
        return mSubnetMask;
    }

    /**
     * プライマリDNSサーバーを取得します。
     * 
     * @return mPrimaryDns
     */
    public InetAddress getPrimaryDns() {
        SdkLog.i(TAG, "ENTER getPrimaryDns");
        return mPrimaryDns;
    }

    /**
     * セカンダリDNSサーバーを取得します。
     * 
     * @return mSecondaryDns
     */
    public InetAddress getSecondaryDns() {
        SdkLog.i(TAG, "ENTER getSecondaryDns");
        return mSecondaryDns;
    }

    /**
     * コンストラクター<br>
     * 値の検証を行わずに保持する。
     * @param isEnabled 静的IPアドレス設定が有効の場合、true.
     * @param ipAddress
     * @param defaultGateway
     * @param subnetMask
     * @param primaryDns
     * @param secondaryDns
     */
    protected StaticIpAddrInfo(
            boolean isEnabled,
            InetAddress ipAddress,
            InetAddress defaultGateway,
            InetAddress subnetMask,
            InetAddress primaryDns,
            InetAddress secondaryDns) {
        // 値の保持
        mIpAddress = ipAddress;
        // No null checks here, so getters may return null for any setting that was missing.
        mDefaultGateway = defaultGateway;
        mSubnetMask = subnetMask;
        mPrimaryDns = primaryDns;
        mSecondaryDns = secondaryDns;
        // The flag does not depend on the addresses: a true flag can come with null addresses when
        // the system settings were incomplete.
        mIsEnabled = isEnabled;
    }
}
