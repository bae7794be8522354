package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.List;

/**
 * ストレージパスを取得するクラスのインターフェース
 */
public interface StoragePathFetcher {

	/**
	 * ストレージパスを取得する
	 * 
	 * @return ストレージパス
	 */
	public StoragePath fetch();

	/**
	 * ストレージパス一覧を取得する
	 * 
	 * @return ストレージパス一覧
	 */
	public List<StoragePath> fetchAll();
}
