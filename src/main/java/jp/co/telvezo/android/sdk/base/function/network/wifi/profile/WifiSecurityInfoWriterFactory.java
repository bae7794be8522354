package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

/**
 * {@link WifiSecurityInfoWriter} 実装クラスを作成するファクトリ.
 */
public final class WifiSecurityInfoWriterFactory {
	
	final WifiConfiguration mConfiguration;
    
	/**
	 * コンストラクタ.
	 * 
	 * @param configuration WIFIセキュリティ情報が書き込みされる {@link WifiConfiguration}
	 */
	public WifiSecurityInfoWriterFactory(WifiConfiguration configuration) {
		// Null is rejected here so that the writer created later can skip this check.
		if(configuration == null){
			throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: configuration cannot be null");
		}
		
		this.mConfiguration = configuration;
	}
	
	/**
	 * WIFIセキュリティ情報書き込みインスタンスを作成します.
	 * 
	 * @return {@link WifiSecurityInfoWriter} インスタンス
	 */
	public WifiSecurityInfoWriter create(){
		return new WifiSecurityInfoWriterImpl(mConfiguration);
	}

}
