package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link WifiSecurityInfoReader}実装クラスを作成するファクトリ.
 *
 */
public final class WifiSecurityInfoReaderFactory {

    private static final String LOG_TAG =
            WifiSecurityInfoReaderFactory.class.getName();

    private final WifiConfiguration mConfiguration;

    /**
     * ベースとなるWifiConfigurationを指定してコンストラクト.
     *
     * @param configuration WIFI暗号化設定反映先
     */
    public WifiSecurityInfoReaderFactory(WifiConfiguration configuration) {
        
        SdkLog.i(LOG_TAG, "ENTER WifiSecurityInfoReaderFactory");
        
        // Null is rejected here so that the reader it creates never has to check the configuration
        // itself.
        if(configuration == null) {
            throw new IllegalArgumentException(
                    "WifiSecurityInfoWriterImpl.write: configuration cannot be null");
        }
        
        this.mConfiguration = configuration;
    }
    
    /**
     * WIFIセキュリティ情報の読み込みコンポーネント作成.
     * @return WifiSecurityInfoReader
     */
    public WifiSecurityInfoReader create() {
        
        SdkLog.i(LOG_TAG, "ENTER create");
        
        // Each call returns a new reader bound to the same configuration.
        return new WifiSecurityInfoReaderImpl(mConfiguration);
    }
}
