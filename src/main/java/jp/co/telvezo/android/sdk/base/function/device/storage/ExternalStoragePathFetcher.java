package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * 外部ストレージのパスを取得するインターフェース。
 */
public interface ExternalStoragePathFetcher extends StoragePathFetcher {
}
