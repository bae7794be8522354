/*
 * Installs and removes APKs without user prompts by calling hidden PackageManager methods through
 * reflection and waiting for their observer callback. Each operation looks up the method on the
 * runtime PackageManager class. It passes an observer that records the outcome in a small result
 * holder and counts down a one-shot latch, then blocks on the latch and checks the recorded
 * result. An exception raised inside the invoked method becomes SystemUnsignedException. Lookup,
 * argument and access errors, and failure results, end as OperationException. The two enums map
 * raw integer result codes to names and fall back to UNKNOWN for any value they do not list.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * サイレントにアプリケーションのAPKインストール・削除を行うAPIの実装です。
 * 
 * 
 */
class PackageInstallerImpl implements PackageInstaller {

	/** ロガー用TAG */
	private static final String TAG = PackageInstallerImpl.class.getName();

	/** PackageUtilパス */
	private static final String PACKAGE_INSTALLER = "/system/app/PackageInstaller.apk";

	/**
	 * 第２引数で上書き許可
	 */
	private static final int INSTALL_REPLACE_EXISTING = 2;

	/** コンテキスト */
	private Context mContext;

	/**
	 * コンストラクタ
	 * @param context
	 * 	コンテキスト
	 */
	public PackageInstallerImpl(Context context) {
		// The stored context is used only to fetch a PackageManager on each install or uninstall
		// call.
		this.mContext = context;
	}

	@Override
	public void install(File file)
	throws SystemUnsignedException {

		SdkLog.i(TAG, "ENTER install:" + file.getAbsolutePath());

		String apkPath = file.getAbsolutePath();

		try {

			// A count of one lets the observer's single callback release the await below. The
			// latch also makes the observer's writes to result visible to this thread once await
			// returns.
			final CountDownLatch signal = new CountDownLatch(1);
			final InstallResult result = new InstallResult();

			//  PackageManagerを取得
			final PackageManager pm = mContext.getPackageManager();

			// 引数の設定
			final Class<?>[] types = { Uri.class, IPackageInstallObserver.class,
					int.class, String.class };

			//  インストールメソッド取得
			final Method installPackage =
				pm.getClass().getDeclaredMethod("installPackage", types);

			// パッケージURIを取得
			final Uri packageURI = Uri.fromFile(file);
			// The callback fills result and releases the latch. Any return code not listed in
			// InstallReturnCode is stored as UNKNOWN and so counts as a failure.
			final IPackageInstallObserver observer = new IPackageInstallObserver.Stub() {
				@Override
				public void packageInstalled(String pkgName, int returnCode)
					throws RemoteException {
						result.packageName = pkgName;
						result.code = InstallReturnCode.valueOf(returnCode);
						signal.countDown();
					}
			};

			// フラグを設定します。
			final int flags = INSTALL_REPLACE_EXISTING;

			final String installerPackageName = null;

			// APKをインストールします。
			installPackage.invoke(pm, packageURI, observer, flags,
					installerPackageName);

			// Waits with no timeout, so install returns only after packageInstalled has run.
			signal.await();

			// Any code other than INSTALL_SUCCEEDED, such as -4 mapped to
			// INSTALL_FAILED_INSUFFICIENT_STORAGE, is logged with the package name and reported as
			// OperationException.
			if (result.code != InstallReturnCode.INSTALL_SUCCEEDED) {
				SdkLog.e(TAG, "Install failed packageName=" + result.packageName
						+ ", code=" + result.code);
				throw new OperationException();
			}
		} catch (SecurityException e) {
			// 本メソッドを呼び出し側のパーミッションが不足している場合
			SdkLog.e(TAG, e.getMessage());
			// Covers SecurityException from the reflective lookup. Exceptions thrown by
			// installPackage itself never reach this clause, because invoke wraps them.
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(TAG, e.getMessage());
			// getDeclaredMethod looks only at methods declared on the runtime class itself. It
			// therefore fails when that class does not declare installPackage with exactly these
			// four parameter types.
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException();
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(TAG, e.getMessage());
			// Whatever installPackage itself throws arrives wrapped in InvocationTargetException
			// and is reported as SystemUnsignedException, the one checked failure the interface
			// declares.
			throw new SystemUnsignedException(e);
		} catch (Exception e) {
			SdkLog.e(TAG, e.getMessage());
			// Catches anything else, including an interrupted await, and reports it as
			// OperationException.
			throw new OperationException(e);
		}
	}

	@Override
	public void uninstall(String packageName)
	throws SystemUnsignedException {

		SdkLog.i(TAG, "ENTER uninstall:" + packageName);

		try {

			//  PackageManagerを取得
			final PackageManager pm = mContext.getPackageManager();

			final CountDownLatch signal = new CountDownLatch(1);
			final UninstallResult result = new UninstallResult();
			// Preset so that the failure log still names the package when only the boolean
			// callback runs, since that callback does not set packageName.
			result.packageName = packageName;

			// 引数の設定
			final Class<?>[] types = { String.class, IPackageDeleteObserver.class,
					int.class };

			//  アンインストールメソッド取得
			final Method deletePackage =
				pm.getClass().getDeclaredMethod("deletePackage", types);

			// Only DELETE_SUCCEEDED sets succeeded. Every other code, including unlisted values
			// mapped to UNKNOWN, leaves it false.
			final IPackageDeleteObserver observer = new IPackageDeleteObserver.Stub() {

				@Override
				public void packageDeleted(String pkgName, int returnCode)
				throws RemoteException {
					result.packageName = pkgName;
					result.code = UninstallReturnCode.valueOf(returnCode);
					if (result.code == UninstallReturnCode.DELETE_SUCCEEDED) {
						result.succeeded = true;
					}
					signal.countDown();
				}

				/**
				 * 成否のみで結果を通知するコールバック
				 */
				public void packageDeleted(boolean succeeded) throws RemoteException {
					// This variant carries no numeric code, so code is set to UNKNOWN and the
					// success flag is taken as given.
					result.code = UninstallReturnCode.UNKNOWN;
					result.succeeded = succeeded;
					signal.countDown();
				}
			};

			// フラグを設定します。
			final int flags = 0;

			// APKをアンインストールします。
			deletePackage.invoke(pm, packageName, observer, flags);

			// Blocks until one of the two packageDeleted callbacks has counted down.
			signal.await();

			// The decision rests on the succeeded flag rather than the code, so a boolean callback
			// that reports true passes even though code is UNKNOWN.
			if (!result.succeeded) {
				SdkLog.e(TAG, "Uninstall failed packageName=" + result.packageName
						+ ", code=" + result.code);
				throw new OperationException();
			}
		} catch (SecurityException e) {
			// 本メソッドを呼び出し側のパーミッションが不足している場合
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException();
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(TAG, e.getMessage());
			// As in install, exceptions from deletePackage itself arrive wrapped and are reported
			// as SystemUnsignedException.
			throw new SystemUnsignedException(e);
		} catch (Exception e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
	}

	/**
	 * アンインストールの結果
	 */
	private class UninstallResult {
		/**
		 * Written by the observer callback and read only after the latch opens.
		 */
		public String packageName;
		public UninstallReturnCode code;
		/**
		 * Starts false, so the result counts as failed unless a callback sets it.
		 */
		public boolean succeeded;
	}

	/**
	 * インストールの結果
	 */
	private class InstallResult {
		public String packageName;
		public InstallReturnCode code;
	}

	/**
	 * アンインストールの結果コード
	 */
	private enum UninstallReturnCode {
		DELETE_SUCCEEDED(1),
		DELETE_FAILED_INTERNAL_ERROR(-1),
		DELETE_FAILED_DEVICE_POLICY_MANAGER(-2),
		UNKNOWN(999);

		/**
		 * The raw integer the callback reports, matched by valueOf.
		 */
		private int code;

		/**
		 * @param code 結果コードの値
		 */
		UninstallReturnCode(int code) {
			this.code = code;
		}

		/**
		 * 値を取り出す
		 *
		 * @param value 結果コードの値
		 * @return 対応する結果コード。該当しない場合は UNKNOWN
		 */
		public static UninstallReturnCode valueOf(int value) {
			// Scans the constants in order; with no match, the UNKNOWN default stays, so -3 gives
			// UNKNOWN.
			UninstallReturnCode result = UNKNOWN;
			for (UninstallReturnCode code : UninstallReturnCode.values()) {
				if (code.code == value) {
					result = code;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * インストールの結果コード
	 */
	private enum InstallReturnCode {
		INSTALL_SUCCEEDED(1),
		INSTALL_FAILED_ALREADY_EXISTS(-1),
		INSTALL_FAILED_INVALID_APK(-2),
		INSTALL_FAILED_INVALID_URI(-3),
		INSTALL_FAILED_INSUFFICIENT_STORAGE(-4),
		INSTALL_FAILED_DUPLICATE_PACKAGE(-5),
		INSTALL_FAILED_NO_SHARED_USER(-6),
		INSTALL_FAILED_UPDATE_INCOMPATIBLE(-7),
		INSTALL_FAILED_SHARED_USER_INCOMPATIBLE(-8),
		INSTALL_FAILED_MISSING_SHARED_LIBRARY(-9),
		INSTALL_FAILED_REPLACE_COULDNT_DELETE(-10),
		INSTALL_FAILED_DEXOPT(-11),
		INSTALL_FAILED_OLDER_SDK(-12),
		INSTALL_FAILED_CONFLICTING_PROVIDER(-13),
		INSTALL_FAILED_NEWER_SDK(-14),
		INSTALL_FAILED_TEST_ONLY(-15),
		INSTALL_FAILED_CPU_ABI_INCOMPATIBLE(-16),
		INSTALL_FAILED_MISSING_FEATURE(-17),
		INSTALL_FAILED_CONTAINER_ERROR(-18),
		INSTALL_FAILED_INVALID_INSTALL_LOCATION(-19),
		INSTALL_FAILED_MEDIA_UNAVAILABLE(-20),
		INSTALL_FAILED_VERIFICATION_TIMEOUT(-21),
		INSTALL_FAILED_VERIFICATION_FAILURE(-22),
		INSTALL_FAILED_PACKAGE_CHANGED(-23),
		INSTALL_PARSE_FAILED_NOT_APK(-100),
		INSTALL_PARSE_FAILED_BAD_MANIFEST(-101),
		INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION(-102),
		INSTALL_PARSE_FAILED_NO_CERTIFICATES(-103),
		INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES(-104),
		INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING(-105),
		INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME(-106),
		INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID(-107),
		INSTALL_PARSE_FAILED_MANIFEST_MALFORMED(-108),
		INSTALL_PARSE_FAILED_MANIFEST_EMPTY(-109),
		INSTALL_FAILED_INTERNAL_ERROR(-110),
		UNKNOWN(999);

		private int code;

		/**
		 * @param code 結果コードの値
		 */
		InstallReturnCode(int code) {
			this.code = code;
		}

		/**
		 * 値を取り出す
		 *
		 * @param value 結果コードの値
		 * @return 対応する結果コード。該当しない場合は UNKNOWN
		 */
		public static InstallReturnCode valueOf(int value) {
			// Same scan as in UninstallReturnCode: -2 gives INSTALL_FAILED_INVALID_APK, while an
			// unlisted value such as 5 gives UNKNOWN.
			InstallReturnCode result = UNKNOWN;
			for (InstallReturnCode code : InstallReturnCode.values()) {
				if (code.code == value) {
					result = code;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * システムの PackageInstaller.apk に含まれる PackageUtil を利用して、
	 * APK の ApplicationInfo を取得します。
	 *
	 * @param context
	 * 	コンテキスト
	 * @param path
	 * 	APKのパス
	 * @return
	 * 	APKのApplicationInfo
	 * @throws SystemUnsignedException
	 */
	@SuppressWarnings("unused")
	private ApplicationInfo getApkInfo(Context context, String path)
	throws SystemUnsignedException {

		// Loads classes from the system PackageInstaller APK. It uses the app's files directory
		// for optimized dex output and the system class loader as parent.
		final DexClassLoader dLoader = new DexClassLoader
		(PACKAGE_INSTALLER, context.getFilesDir().getAbsolutePath(), null, ClassLoader.getSystemClassLoader());

		try {
			final Class<?> pacakgeUtil = dLoader.loadClass("com.android.packageinstaller.PackageUtil");

			// getMethod finds only public methods, and invoking with a null receiver below
			// requires getPackageInfo to be static.
			final Method method = pacakgeUtil.getMethod("getPackageInfo", Uri.class);
			method.setAccessible(true);

			final Uri packageUri = Uri.fromFile(new File(path));

			// APKの情報
			final Object obj = method.invoke(null, packageUri);

			// Reads the public applicationInfo field of the returned object. A null return makes
			// this line throw, and the final catch turns that into OperationException.
			final ApplicationInfo appInfo = (ApplicationInfo) obj.getClass().getField("applicationInfo").get(obj);

			return appInfo;
		} catch (ClassNotFoundException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (SecurityException e) {
			// 本メソッドを呼び出し側のパーミッションが不足している場合
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException();
		} catch (IllegalAccessException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(TAG, e.getMessage());
			// An exception from inside getPackageInfo is reported as SystemUnsignedException, as
			// in install and uninstall.
			throw new SystemUnsignedException(e);
		} catch (NoSuchFieldException e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		} catch (Exception e) {
			SdkLog.e(TAG, e.getMessage());
			throw new OperationException(e);
		}
	}
}
