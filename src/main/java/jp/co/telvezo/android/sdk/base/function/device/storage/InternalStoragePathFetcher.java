package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * 内部ストレージのルートパスを取得する.
 */
public interface InternalStoragePathFetcher extends StoragePathFetcher {
}
