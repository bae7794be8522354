package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * StorageStatusを取得するクラスのインターフェース
 */
public interface StorageStateFetcher {

	/**
	 * StoragePathのStorageStatusを取得する
	 * 
	 * @param externalPath StoragePath
	 * @return StorageStatus
	 */
	public StorageStatus fetch(StoragePath externalPath);

}
