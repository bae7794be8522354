package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.BitSet;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityEapInfo.EapMethod;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WIFIセキュリティ設定を読み込みます.
 */
class WifiSecurityInfoReaderImpl implements WifiSecurityInfoReader{

	final static String TAG = WifiSecurityInfoReaderImpl.class.getName();

	private final WifiConfiguration mConfiguration;
	
	public WifiSecurityInfoReaderImpl(WifiConfiguration configuration) {
		this.mConfiguration = configuration;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoReader#read()
	 */
	@Override
	public WifiSecurityInfo read() {
		
		final BitSet allowedKeyManagement = mConfiguration.allowedKeyManagement;
		final BitSet allowedAuthAlgorithms = mConfiguration.allowedAuthAlgorithms;
		

        WifiSecurityInfo securityInfo;
        // Any of these three bits makes the network count as secured by key management; otherwise
        // only the NONE bit and auth algorithms decide.
        final boolean ieee8021x = allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X);
        final boolean wpa_eap = allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP);
        final boolean wpa_psk = allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
        
        if (!ieee8021x && !wpa_eap && !wpa_psk) {
            if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                final boolean shared =
                        allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED);
                final boolean open =
                        allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN);
                // With KeyMgmt NONE, any set auth algorithm is read as WEP. The keys are never
                // read back: a single "*" with index 0 is reported.
                if (shared || open) {
                    // WEP
                    securityInfo = new WifiSecurityWepInfo(Arrays.asList("*"), 0);
                } else {
                    // None
                    securityInfo = new WifiSecurityNoneInfo();
                }
            } else {
                // No key-management bit set at all gives UNKNOWN rather than an error.
                securityInfo = new WifiSecurityUnknownInfo();
            }
        } else {
            // When both EAP and PSK are allowed, the set field picks the result; if both fields or
            // neither are set, it throws.
            if (wpa_eap && wpa_psk) {
                // Allows both WPA-2-EAP and WPA-2-PSK at the same time -- no clear-cut winner
                final String eap = getValueFromWifiConfiguration("eap");
                final String psk = getPskFromWifiConfiguration();
                if (eap != null && psk != null) {
                    throw new UnsupportedOperationException("EAP and PSK fields are both null.");
                } else if (eap != null) {
                    securityInfo = getEapInfosFromWifiConfiguration();
                } else if (psk != null) {
                    securityInfo = new WifiSecurityWpaPskInfo(psk);
                } else {
                    throw new UnsupportedOperationException("EAP and PSK fields are both null.");
                }
            } else if (wpa_eap) {
                securityInfo = getEapInfosFromWifiConfiguration();
            } else if (wpa_psk) {
                final String psk = getPskFromWifiConfiguration();
                securityInfo = new WifiSecurityWpaPskInfo(psk);
            } else {
                // Only IEEE 802.1X is set, which is EAP as well.
                securityInfo = getEapInfosFromWifiConfiguration();
            }
        }
        
		return securityInfo;
	}
	
    /**
     * WifiConfigurationからEAP情報を取得.
     * @return EAP情報
     */
    private WifiSecurityEapInfo getEapInfosFromWifiConfiguration(){

		final String eap = getValueFromWifiConfiguration("eap");
		final String phase2 = getValueFromWifiConfiguration("phase2");
		final String caCert = getValueFromWifiConfiguration("ca_cert");
		final String clientCert = getValueFromWifiConfiguration("client_cert");
		final String identity = getValueFromWifiConfiguration("identity");
		final String anonymousIdentity = getValueFromWifiConfiguration("anonymous_identity");
		String password = getValueFromWifiConfiguration("password");
		
        // A non-empty password is reported only as "*"; null or empty is passed on as it is.
        if (password  != null && !password.equals("")) {
            password = "*";
        } else {
            SdkLog.i(TAG, "password is null or blank string. ignored.");
        }
		
		WifiSecurityEapInfo info = new WifiSecurityEapInfo( 
				convertEapMethod(eap), phase2, caCert, clientCert, identity, anonymousIdentity, password);
		
		return info;
    }
    
    /**
     * WifiConfigurationからPSKを取得.
     * @return PSK
     */
    private String getPskFromWifiConfiguration(){

		String psk;
		try {
			// preSharedKey is read through reflection, and a missing field becomes an
			// OperationException.
			Field field = mConfiguration.getClass().
					getField("preSharedKey");
    		psk = (String) field.get(mConfiguration);
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
		
		return psk;
    }
    
    /**
     * WifiConfigurationからWifiConfigurationのField値を取得.
     * @param key フィールドキー値
     * @return 取得できたWifiConfigurationのField値
     */
    private String getValueFromWifiConfiguration(String key){

		String value;
		try {
			// Only public fields are found. Each is expected to be an object with a value() method
			// returning String.
			Field field = mConfiguration.getClass().getField(key);
    		Object fieldObject = field.get(mConfiguration);
    		
			// A null field value would throw a NullPointerException here, which is not among the
			// caught exceptions.
			final Class<?> fieldClazz = fieldObject.getClass();
			Method valueMethod = fieldClazz.getMethod("value");
			
    		value = (String) valueMethod.invoke(fieldObject);
    		        		
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
		
		return value;
    }
    
    /**
	 * 暗号化中の認証を変換します.
     * @param eapMethod EAP設定値
     * @return EAP設定値変換後
     */
    private EapMethod convertEapMethod(String eapMethod) {
    	
    	EapMethod ret;
    	
    	// 以下のメソッドのみ対応.
    	if ( EapMethod.PEAP.toString().equals(eapMethod)) {
    		ret = EapMethod.PEAP;
    	} else if (EapMethod.TLS.toString().equals(eapMethod)) {
    		ret = EapMethod.TLS;
    	} else if (EapMethod.TTLS.toString().equals(eapMethod)){
    		ret = EapMethod.TTLS;
    	} else {
    		SdkLog.w(TAG, "Not support eapMethod. eapMethod = " + eapMethod);
    		throw new UnsupportedOperationException("Not support eapMethod. eapMethod = " + eapMethod);
    	}
    	
    	return ret;
    }
}
