/*
 * Reads the mount state of a storage path through the platform mount service, reached entirely by
 * reflection. The constructor only stores the binder. Each fetch resolves the service's interface
 * proxy and its getVolumeState method, calls that method with the StoragePath's path string, and
 * maps the returned state string onto StorageStatus. Every exception from resolution, invocation
 * or mapping leaves fetch as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * IMountService#getVolumeStateを用いたStorageStatus取得
 */
class StorageStateFetcherImpl implements StorageStateFetcher {
	private final static String LOG_TAG = StorageStateFetcherImpl.class.getName();
	/**
	 * Binder for the mount service; it is null when the factory could not load ServiceManager.
	 */
	private IBinder mIBinder;
	/**
	 * Both fields are rewritten by loadIMountService at the start of every fetch and read only
	 * within that same call.
	 */
	private Object mObj = null;
	private Method mVolumeState = null;

	public StorageStateFetcherImpl(IBinder ibinder) {
		SdkLog.i(LOG_TAG, "ENTER StorageStateFetcherImpl");

		// コンストラクタ
		this.mIBinder = ibinder;
	}

	@Override
	public StorageStatus fetch(StoragePath externalPath) {
		SdkLog.i(LOG_TAG, "ENTER fetch");

		String state = null;

		try {
			loadIMountService();

			// The state string comes back from the proxy; for example, a returned "mounted_ro"
			// becomes MOUNTED_READ_ONLY.
			state = (String) mVolumeState.invoke(mObj, externalPath.getStoragePath());
			SdkLog.d(LOG_TAG, "getVolumeState state = " + state);

			// 変換時の例外も OperationException として扱う
			return convertState(state);
		} catch (SecurityException e) {
			SdkLog.e(LOG_TAG, "got SecurityException");
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(LOG_TAG, "got IllegalArgumentException");
			throw new OperationException(e);
		} catch (ClassNotFoundException e) {
			SdkLog.e(LOG_TAG, "got ClassNotFoundException");
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(LOG_TAG, "got NoSuchMethodException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException();
		} catch (InvocationTargetException e) {
			SdkLog.e(LOG_TAG, "got InvocationTargetException");
			throw new OperationException(e);
		} catch (Exception e) {
			SdkLog.e(LOG_TAG, "got Exception");
			throw new OperationException(e);
		}
	}

	/**
	 * 状態ステータス判定
	 * 
	 * @param state 状態
	 * @return ステータス
	 */
	private StorageStatus convertState(String state) {
		// Exact, case-sensitive match of the platform state strings. An unrecognized string is
		// logged and rejected with UnsupportedOperationException, and a null string fails on the
		// first equals with NullPointerException.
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

	/**
	 * IMountService のインスタンスと getVolumeState メソッドをロード
	 * 
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private void loadIMountService() throws ClassNotFoundException, SecurityException,
		NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		// IMountService.Stub クラスをロード
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		// The '$' binary name addresses the nested Stub class. asInterface is static and is
		// invoked with a null receiver. getVolumeState is then looked up on the proxy's runtime
		// class, and getMethod finds it only if it is public.
		Class<?> ims = loader.loadClass("android.os.storage.IMountService$Stub");

		// IMountService.Stub クラスの asInterface メソッドを取得
		Method method = ims.getMethod("asInterface", IBinder.class);

		// IMountService.Stub クラスの asInterface メソッドを実行
		mObj = method.invoke(null, mIBinder);

		// IMountService の getVolumeState メソッドを取得
		mVolumeState = mObj.getClass().getMethod("getVolumeState", String.class);

	}
}
