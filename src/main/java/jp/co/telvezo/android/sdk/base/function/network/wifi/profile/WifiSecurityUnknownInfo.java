package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * セキュリティ暗号化情報.
 * <br/>暗号化種別を特定できない
 * 
 */
public class WifiSecurityUnknownInfo extends WifiSecurityInfo {

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo#getSecurityType()
	 */
	@Override
	public SecurityType getSecurityType() {
		// The reader returns this when no key-management bit matches; the writer rejects it.
		return SecurityType.UNKNOWN;
	}
}
