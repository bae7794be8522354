/*
 * Reads storage state on API level 7 from Environment.getExternalStorageState, which covers the
 * primary external storage only. The path inside the given StoragePath is never used; only its
 * type is checked. INTERNAL is refused with UnsupportedOperationException, so entries from
 * InternalStoragePathFetcherImplXperia cannot be queried here.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Android 2.1向けのStorageStatus取得
 */
class StorageStateFetcherImpl7 implements StorageStateFetcher {
	private final static String LOG_TAG = StorageStateFetcherImpl7.class.getName();

	public StorageStateFetcherImpl7() {
		SdkLog.i(LOG_TAG, "ENTER StorageStateFetcherImpl7");

		// コンストラクタ
	}

	@Override
	public StorageStatus fetch(StoragePath externalPath) {
		SdkLog.i(LOG_TAG, "ENTER fetch");

		// A null externalPath fails at this check with NullPointerException.
		if (externalPath.getStorageType() == StoragePath.StorageType.INTERNAL) {
			// 外部ストレージのみ対応
			SdkLog.w(LOG_TAG, "StorageType is INTERNAL");
			throw new UnsupportedOperationException();
		}

		// 状態の判定
		String result = null;
		result = Environment.getExternalStorageState();
		SdkLog.d(LOG_TAG, "getVolumeState result = " + result);

		// Unlike StorageStateFetcherImpl, nothing is wrapped, so an unknown state string reaches
		// the caller as UnsupportedOperationException.
		return convertState(result);
	}

	/**
	 * 状態ステータス判定
	 * 
	 * @param state 状態
	 * @return ステータス
	 */
	private StorageStatus convertState(String state) {
		// Same exact-string mapping as StorageStateFetcherImpl.convertState; an edit to one must
		// be repeated in the other to keep both fetchers consistent.
		StorageStatus storageStatus;
		if (state.equals("mounted")) {
			storageStatus = StorageStatus.MOUNT;
		} else if (state.equals("unmounted")) {
			storageStatus = StorageStatus.UNMOUNT;
		} else if (state.equals("bad_removal")) {
			storageStatus = StorageStatus.BAD_REMOVAL;
		} else if (state.equals("checking")) {
			storageStatus = StorageStatus.CHECKING;
		} else if (state.equals("mounted_ro")) {
			storageStatus = StorageStatus.MOUNTED_READ_ONLY;
		} else if (state.equals("nofs")) {
			storageStatus = StorageStatus.NOFS;
		} else if (state.equals("removed")) {
			storageStatus = StorageStatus.REMOVED;
		} else if (state.equals("shared")) {
			storageStatus = StorageStatus.SHARED;
		} else if (state.equals("unmountable")) {
			storageStatus = StorageStatus.UNMOUNTABLE;
		} else {
			SdkLog.w(LOG_TAG, "Not support status. status = " + state);
			throw new UnsupportedOperationException();
		}

		return storageStatus;
	}
}
