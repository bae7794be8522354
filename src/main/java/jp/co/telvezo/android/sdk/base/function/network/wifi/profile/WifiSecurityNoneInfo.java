package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * セキュリティ暗号化情報.
 * <br/>暗号化種別: NONE
 *
 * <br/>設定値（固定値）
 * <br/>WifiConfiguration.KeyMgmt: NONE
 * 
 */
public class WifiSecurityNoneInfo extends WifiSecurityInfo {

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo#getSecurityType()
	 */
	@Override
	public SecurityType getSecurityType() {
		// The writer sets only KeyMgmt.NONE for this type.
		return SecurityType.NONE;
	}
}
