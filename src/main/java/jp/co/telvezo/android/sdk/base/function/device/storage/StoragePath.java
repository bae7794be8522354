/*
 * Value holder pairing a storage type and path with two flags that say whether unmount and format
 * are permitted. No setters exist, so the values are fixed once one of the package-private
 * constructors has run.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * Androidデバイスの外部ストレージパスを保持するクラス
 */
public class StoragePath {

	/**
	 * 外部ストレージ種別
	 */
	public enum StorageType {
		INTERNAL, EXTERNAL
	}

	private StorageType mStorageType;
	private String mStoragePath;
	private boolean mAvailableUnmount;
	private boolean mAvailableFormat;

	/**
	 * This two-argument form allows both unmount and format. It is the form the internal path
	 * fetcher uses for models outside its special list.
	 */
	StoragePath(StorageType storageType, String storagePath) {
		this(storageType, storagePath, true, true);
	}

	StoragePath(StorageType storageType, String storagePath, boolean availableUnmount,
			boolean availableFormat) {
		this.mStorageType = storageType;
		this.mStoragePath = storagePath;
		this.mAvailableUnmount = availableUnmount;
		this.mAvailableFormat = availableFormat;
	}

	/**
	 * 外部ストレージ種別取得
	 * 
	 * @return 外部ストレージ種別
	 */
	public StorageType getStorageType() {
		return mStorageType;
	}

	/**
	 * 外部ストレージパス取得
	 * 
	 * @return 外部ストレージパス
	 */
	public String getStoragePath() {
		return mStoragePath;
	}

	/**
	 * 外部ストレージに対し、unmount操作の可否を尋ねる
	 * 
	 * @return true 可能; false 不可
	 */
	public boolean isAvailableUnmount() {
		return mAvailableUnmount;
	}

	/**
	 * 外部ストレージに対し、format操作の可否を尋ねる
	 * 
	 * @return true 可能; false 不可
	 */
	public boolean isAvailableFormat() {
		return mAvailableFormat;
	}

}
