/*
 * Chooses how storage mount state will be read, based on the running API level. API level 7 gets
 * StorageStateFetcherImpl7, which asks Environment directly. Every other level first obtains the
 * binder of the platform's "mount" service through reflection on ServiceManager and hands it to
 * StorageStateFetcherImpl. Reflection failures during that lookup leave create as
 * OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * StorageStateFetcherのファクトリークラス
 */
public class StorageStateFetcherFactory {
	private final static String LOG_TAG = StorageStateFetcherFactory.class.getName();

	/**
	 * AndroidのAPIレベルに応じたクラスインスタンスを返す
	 * 
	 * @return インスタンス
	 * @throws UnsupportedOperationException
	 *             未サポートの場合
	 */
	public StorageStateFetcher create()
		throws UnsupportedOperationException {
		SdkLog.i(LOG_TAG, "ENTER create");

		StorageStateFetcher fetcher;
		// 2.1
		switch (android.os.Build.VERSION.SDK_INT) {
			case 7:
				fetcher = new StorageStateFetcherImpl7();
				break;
			default:
				// The binder is looked up once per create call, and every fetch on the returned
				// fetcher uses it.
				IBinder ibinder = getIBinder();
				fetcher = new StorageStateFetcherImpl(ibinder);
				break;
		}

		return fetcher;
	}

	/**
	 * IBinderを取得する
	 * 
	 * @return IBinderのインスタンス
	 */
	private IBinder getIBinder() {
		// リフレクション処理
		// android.os.ServiceManager クラスをロード
		Class<?> smClass;
		ClassLoader loader = ClassLoader.getSystemClassLoader();

		try {
			smClass = loader.loadClass("android.os.ServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// When ServiceManager cannot be loaded, the stack trace is only printed and null is
			// returned, so create then builds StorageStateFetcherImpl with a null binder.
			return null;
		}

		// android.os.ServiceManager#getService メソッドを取得
		Method method;
		try {
			// getService is static, hence the null receiver passed to invoke on the following
			// line, which asks for the service named "mount".
			method = smClass.getMethod("getService", String.class);
			// android.os.ServiceManager#getService メソッドを実行
			return (IBinder) method.invoke(null, "mount");
		} catch (SecurityException e) {
			SdkLog.e(LOG_TAG, "got SecurityException");
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(LOG_TAG, "got OperationException");
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(LOG_TAG, "got IllegalArgumentException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(LOG_TAG, "got InvocationTargetException");
			throw new OperationException(e);
		}
	}
}
