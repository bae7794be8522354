/*
 * Hands out a reader for the static IP settings of one WifiConfiguration, which is checked for
 * null at construction. create refuses to build a reader on API levels below 12. Otherwise each
 * call returns a new WifiStaticIpAddrInfoReaderImpl bound to the same configuration object.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 接続時に使用する固定IPアドレス情報の読み込み機能を取得するFactory。<br>
 *
 */
public class WifiStaticIpAddrInfoReaderFactory {

    private static final String TAG = WifiStaticIpAddrInfoReaderFactory.class.getName();
    
    /**
     * Read once when the class is initialized. create compares it with 12, so on API 11 the call
     * throws UnavailableException instead of returning a reader.
     */
    private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
    
    private WifiConfiguration mWifiConfiguration = null;
    
    /**
     * @param configuration Wi-Fi設定
     * @throws IllegalArgumentException 
     *          configurationがnull
     */
    public WifiStaticIpAddrInfoReaderFactory(WifiConfiguration configuration){
        if(configuration == null){
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        this.mWifiConfiguration = configuration;
    }
    
    /**
     * 接続時に使用する固定IPアドレス情報の読み込み機能を取得する。<br>
     * @return 接続時に使用する固定IPアドレス情報の読み込み機能。<br>
     * API 12以上でのみ使用可能
     * @throws UnavailableException 
     *          API 12未満で実行された場合
     */
    public WifiStaticIpAddrInfoReader create(){
        SdkLog.i(TAG,"ENTER create");
        
        if(WifiStaticIpAddrInfoReaderFactory.SDK_VERSION < 12){
            throw new UnavailableException("Wi-Fi static IP address setting supported since API level 12");
        }
        
        return new WifiStaticIpAddrInfoReaderImpl(mWifiConfiguration);
    }
}
