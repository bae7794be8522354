/*
 * Hands out a writer for the static IP settings of one WifiConfiguration, which must not be null.
 * create throws UnavailableException on API levels below 12. Otherwise it returns a new
 * WifiStaticIpAddrInfoWriterImpl sharing the same configuration object, so writes made through it
 * change that object.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 接続時に使用する固定IPアドレス情報の設定機能を取得するFactory。<br>
 *
 */
public class WifiStaticIpAddrInfoWriterFactory {

    private static final String TAG = WifiStaticIpAddrInfoWriterFactory.class.getName();
    
    /**
     * Captured once at class initialization and compared with 12 in create.
     */
    private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
    
    private WifiConfiguration mWifiConfiguration = null;
    
    /**
     * @param configuration Wi-Fi設定
     * @throws IllegalArgumentException 
     *          configurationがnull
     */
    public WifiStaticIpAddrInfoWriterFactory(WifiConfiguration configuration){
        if(configuration == null){
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        this.mWifiConfiguration = configuration;
    }
    
    /**
     * 接続時に使用する固定IPアドレス情報の設定機能を取得する。<br>
     *
     * @return 接続時に使用する固定IPアドレス情報の設定機能。<br>
     * API 12以上でのみ使用可能
     * @throws UnavailableException 
     *          API 12未満で実行された場合
     */
    public WifiStaticIpAddrInfoWriter create(){
        SdkLog.i(TAG,"ENTER create");
        
        if(WifiStaticIpAddrInfoWriterFactory.SDK_VERSION < 12){
            throw new UnavailableException("Wi-Fi static IP address setting supported since API level 12");
        }
        return new WifiStaticIpAddrInfoWriterImpl(mWifiConfiguration);
    }
}
