package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * ストレージメディアの状態
 */
public enum StorageStatus {
	/**
	 * The storage media is present and mounted with read/write access ("mounted").
	 */
	MOUNT,

	/**
	 * The storage media is present but not mounted ("unmounted").
	 */
	UNMOUNT,

	/**
	 * The storage media was removed before it was unmounted ("bad_removal").
	 */
	BAD_REMOVAL,

	/**
	 * The storage media is present and being disk-checked ("checking").
	 */
	CHECKING,

	/**
	 * The storage media is present and mounted with read-only access ("mounted_ro").
	 */
	MOUNTED_READ_ONLY,

	/**
	 * The storage media is present but blank or using an unsupported filesystem ("nofs").
	 */
	NOFS,

	/**
	 * The storage media is not present ("removed").
	 */
	REMOVED,

	/**
	 * The storage media is present, not mounted, and shared via USB mass storage ("shared").
	 */
	SHARED,

	/**
	 * The storage media is present but cannot be mounted ("unmountable").
	 */
	UNMOUNTABLE
	;

}
