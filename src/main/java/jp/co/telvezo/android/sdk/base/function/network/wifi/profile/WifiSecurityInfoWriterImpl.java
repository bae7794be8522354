package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class WifiSecurityInfoWriterImpl implements WifiSecurityInfoWriter {

	/**
	 * Certificate references are built as this prefix, the Credentials constant, then the alias
	 * name.
	 */
	private final static String KEYSTORE_SPACE = "keystore://";
	
	final static String TAG = WifiSecurityInfoWriterImpl.class.getName();
	
	/** HEX (0-9, A-F) pattern, 10, 26 or 58 digits long, for a WEP key. */
	private static Pattern wepKeyHexPattern = Pattern.compile("\\p{XDigit}{10}|\\p{XDigit}{26}|\\p{XDigit}{58}");
	
	/** HEX (0-9, A-F) pattern, 64 digits long */
	private static Pattern wpaPskHexPattern = Pattern.compile("\\p{XDigit}{64}");
	
	private final WifiConfiguration mConfiguration;
	
	/**
	 * コンストラクタ 
	 * 
	 * @param configuration WIFIセキュリティ情報が書き込みされる {@link WifiConfiguration}
	 */
	WifiSecurityInfoWriterImpl(WifiConfiguration configuration){
		this.mConfiguration = configuration;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoWriter#write(jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo)
	 */
	@Override
	public void write(WifiSecurityInfo info) {
		
		if(info == null){
			throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: info cannot be null");
		}
		
		// Only these four subclasses are handled; WifiSecurityUnknownInfo falls to the exception.
		if(info instanceof WifiSecurityNoneInfo){
			
			writeNone(mConfiguration, (WifiSecurityNoneInfo)info);
			
		} else if(info instanceof WifiSecurityWepInfo){
			
			writeWep(mConfiguration, (WifiSecurityWepInfo)info);
			
		} else if(info instanceof WifiSecurityWpaPskInfo){
			
			writeWpaPsk(mConfiguration, (WifiSecurityWpaPskInfo)info);
			
		} else if(info instanceof WifiSecurityEapInfo){
			
			writeWpaEap(mConfiguration, (WifiSecurityEapInfo)info);
			
		} else {
			throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: only allow NONE, WEP, WPA_WPA2_PSK, EAP in info");
		}

		// On this one model every password key is filtered after writing.
		if ( Build.MODEL.equals("FZ-A1B"))
		{
			WifiProfileUtils.filterAllPasswordKeys(mConfiguration);
		}
	}
	
	protected void writeNone(WifiConfiguration configuration, WifiSecurityNoneInfo info) {
		// Bits are only set, never cleared, so bits already set on the configuration remain.
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	}
	
	protected void writeWep(WifiConfiguration configuration, WifiSecurityWepInfo info) {
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	    
		if (configuration.wepKeys == null) {
		    configuration.wepKeys = new String[4];
		}
		
		// toArray reuses the four-slot array when the list has four or fewer keys and fills the
		// slot after the last key with null; more than four keys gives a new, longer array.
		configuration.wepKeys = info.getKeys().toArray(configuration.wepKeys);

		for (int i = 0; i < configuration.wepKeys.length; i++) {
			if(configuration.wepKeys[i] != null){
				// Null slots are skipped. Non-hex keys are quoted, as ASCII passphrases must be.
				configuration.wepKeys[i] = encodeKey(wepKeyHexPattern, configuration.wepKeys[i]);
			}
		}
		configuration.wepTxKeyIndex = info.getIndex();
	}
	
	protected void writeWpaPsk(WifiConfiguration configuration, WifiSecurityWpaPskInfo info) {
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		
		configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // WPA-2 (802.11i)
        configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	    configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		
        // A 64-digit hex key is a raw PSK and is left unquoted; anything else is quoted as a
        // passphrase.
        configuration.preSharedKey = encodeKey(wpaPskHexPattern, info.getPreSharedKey());
	}
	
	protected void writeWpaEap(WifiConfiguration configuration, WifiSecurityEapInfo info) {
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

	    setValue(configuration, "eap", info.getEapMethod().toString());
	    
	    // Phase 2 is written with an "auth=" prefix. For example, MSCHAPV2 becomes auth=MSCHAPV2.
	    if (info.getPhase2() != null && !info.getPhase2().equals("")) {
	    	setValue(configuration, "phase2", "auth=" + info.getPhase2());
	    }

	    try {
	    	// Credentials is loaded by name and its static constants are read with get, which
	    	// ignores its argument for static fields.
	    	Class<?> credentials = ClassLoader.getSystemClassLoader().loadClass("android.security.Credentials");
	    	
	    	Field caCertificate = credentials.getField("CA_CERTIFICATE");
	    	Field userCertificate = credentials.getField("USER_CERTIFICATE");
	    	Field userPrivateKey = credentials.getField("USER_PRIVATE_KEY");

			if (info.getEapCaCert() != null && !info.getEapCaCert().equals("")) {
				setValue(configuration, "ca_cert", 
						KEYSTORE_SPACE + caCertificate.get(credentials) + info.getEapCaCert());
			}
			if (info.getEapUserCert() != null && !info.getEapUserCert().equals("")) {
				setValue(configuration, "client_cert", 
						KEYSTORE_SPACE + userCertificate.get(credentials) + info.getEapUserCert());
			}
			// The private key uses the same alias as the user certificate.
			if (info.getEapUserCert() != null && !info.getEapUserCert().equals("")) {
			setValue(configuration, "private_key", 
					KEYSTORE_SPACE + userPrivateKey.get(credentials) + info.getEapUserCert());
			}
		} catch (ClassNotFoundException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
	    
	    if (info.getEapIdentity() != null && !info.getEapIdentity().equals("")) {
		    setValue(configuration, "identity", info.getEapIdentity());
	    }
	    if (info.getEapAnonymous() != null && !info.getEapAnonymous().equals("")) {
		    setValue(configuration, "anonymous_identity", info.getEapAnonymous());
	    }
	    // Empty strings are skipped here as well, so an earlier value on the configuration stays
	    // unchanged.
	    if (info.getPassword() != null && !info.getPassword().equals("") && info.getPassword().length() != 0) {
		    setValue(configuration, "password", info.getPassword());
	    }
	    
	}
	
	
	/**
	 * フィールドオブジェクトの setValue メソッドを使って値をセットします.
	 * 
	 * @param config WIFI設定インスタンス
	 * @param key フィールド名
	 * @param value フィールド値
	 */
	private void setValue(WifiConfiguration config, String key, String value) {
		try {
			Field field = config.getClass().getField(key);
			Object fieldObject = field.get(config);

			// A null field value would throw a NullPointerException here, which is not caught.
			final Class<?> fieldClazz = fieldObject.getClass();
			Method setValueMethod = fieldClazz.getMethod("setValue", String.class);

			setValueMethod.invoke(fieldObject, value);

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
	}
	
	// 16進数表記に一致しないキーはダブルクォートで囲む
	private String encodeKey(Pattern excludePattern, String key) {
		// Example: "0123456789" (10 hex digits) stays bare, while "mykey" becomes "\"mykey\"".
		if(!excludePattern.matcher(key).matches()) {
			return "\"" + key + "\"";
		}
		return key;
	}

}
