/*
 * Contract for reporting device storage encryption as one of four states: unsupported, inactive,
 * activating or active.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

public interface StorageEncryptionSetting {
	/**
	 * ストレージ暗号化状態
	 */
	public enum EncryptionStatus {
		/**
		 * デバイスの暗号化機能はサポートされていません。
		 */
		UNSUPPORTED,

		/**
		 * デバイスの暗号化機能のサポートはありますが、暗号化は無効化されています。
		 */
		INACTIVE,

		/**
		 * デバイスの暗号化処理中です。
		 */
		ACTIVATING,

		/**
		 * デバイスの暗号化機能のサポートはあり、有効化されています。
		 */
		ACTIVE
	}

	/**
	 * デバイスの暗号化状態を取得します。
	 * @return ストレージ暗号化状態
	 */
	public EncryptionStatus getEncryptionStatus();
}
