/*
 * Defines numeric result codes a contract call can report: 1 for success, 101 to 128 for login,
 * auth key, device, storage, version and key failures, and 999 for a system error. Constants in an
 * interface are implicitly public static final, so implementing classes can use the names
 * unqualified.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

/**
 * Codes are not declared in numeric order (126 comes before 122), so scan the whole list for a
 * free value before adding one.
 */
public interface ContractStatus {

	/**
	 * OK。
	 */
	public static final int CS_OK = 1;
	/**
	 * ログインパラメータ不適合。
	 */
	public static final int CS_LOGIN_INVALID_PARAMETER = 101;
	/**
	 * ユーザーが見つからない。
	 */
	public static final int CS_LOGIN_CUSTOMER_NOT_FOUND = 102;
	/**
	 * パスワード不正。
	 */
	public static final int CS_LOGIN_INVALID_PASSWORD = 103;
	/**
	 * auth_keyファイルが未作成だった場合。
	 */
	public static final int CS_AUTH_TABLE_NOT_REGISTERED = 104;
	/**
	 * auth_keyの不正。
	 */
	public static final int CS_AUTH_KEY_INVALID = 105;
	/**
	 * auth_keyの有効期限切れ。
	 */
	public static final int CS_AUTH_KEY_EXPIRED = 106;
	/**
	 * プランの未登録。
	 */
	public static final int CS_LOGIN_PLAN_NOT_REGISTERED = 107;
	/**
	 * ストレージの未管理。
	 */
	public static final int CS_LOGIN_STORAGE_NOT_MANAGED = 108;
	/**
	 * ストレージの未登録。
	 */
	public static final int CS_LOGIN_STORAGE_NOT_REGISTERED = 109;
	/**
	 * 他のデバイスが登録済みだがデバイスチェックほ行わない設定なのでログインが可能。
	 */
	public static final int CS_DEVICE_LOGIN_AVAILABLE = 110;
	/**
	 * 他のデバイスが登録されていないので登録が可能。
	 */
	public static final int CS_DEVICE_REGISTER_AVAILABLE = 111;
	/**
	 * Has no description beyond its name; its value 112 sits between the two device-registration
	 * codes.
	 */
	public static final int CS_DEVICE_UNMATCH = 112;
	/**
	 * 他のデバイスが登録済みであり
	 */
	public static final int CS_DEVICE_CHOICE_LIST = 113;
	/**
	 * 不正なデバイス登録の場合。
	 */
	public static final int CS_DEVICE_ID_INVALID = 114;
	/**
	 * Zetamailのチケット要求失敗時。
	 */
	public static final int CS_ZM_TICKET_REQUEST_FAILED = 115;
	/**
	 * zetamailのストレージ不一致
	 */
	public static final int CS_ZM_WRONG_STORAGE = 116;
	/**
	 * The deprecated codes stay declared, so 117 and 118 remain taken and a new code must not
	 * reuse them.
	 */
	@Deprecated
	public static final int CS_ZM_TICKET_NOT_ISSUED = 117;
	@Deprecated
	public static final int CS_ZM_TICKET_INVALID = 118;
	/**
	 * ライセンス上限数に達した場合。
	 */
	public static final int CS_DEVICE_LIMIT_EXCEEDED = 119;
	/**
	 * デバイスごとのクラウドプラン情報が無効な場合。
	 */
	public static final int CS_DEVICE_CLOUD_PLAN_INVALID = 120;
	/**
	 * 配置場所が未認証でありMainへの配置が許可されていない場合。
	 */
	public static final int CS_DEVICE_UNAUTHORIZED_TO_MAIN = 121;
	/**
	 * クライアントのバージョンが無効な場合。
	 */
	public static final int CS_APP_VERSION_INVALID = 126;
	/**
	 * 暗号キーが取得出来なかった場合。
	 */
	public static final int CS_CRYPTO_KEY_UNAVAILABLE = 122;
	/**
	 * 端末が登録されていない様に見えるが、登録が出来ない状態の場合
	 */
	public static final int CS_DEVICE_REGISTER_UNAVAILABLE = 123;
	/**
	 * ログイン対象のCMIDが他のアカウントに既に使われている場合
	 */
	public static final int CS_LOGIN_ALREADY_OCCUPIED = 124;
	/**
	 * デバイスの設定が存在しない場合
	 */
	public static final int CS_DEVICE_SETTINGS_NOT_FOUND = 125;
	/**
	 * CMIDがZetaのフォーマット違反の場合
	 */
	public static final int CS_LOGIN_CMID_INVALID = 127;
	/**
	 * CMIDがZetaのEmail不正の場合
	 */
	public static final int CS_LOGIN_EMAIL_INVALID = 128;

	/**
	 * システムエラー。
	 */
	public static final int CS_SYSTEM_ERROR = 999;
}
