package jp.co.telvezo.android.sdk.base.function.system.rooting;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Checks a fixed set of su paths through a native library.
 */
public final class RootingDetection {
	private static final String TAG = RootingDetection.class.getSimpleName();

	static {
		// Loaded when the class is first used; without it the native method cannot be bound.
		System.loadLibrary("obf");
	}

	/**
	 * 端末がRootingされているか本メソッドで判定する。
	 * 以下の何れかが存在すればrootされていると判定する。
	 *
	 * /system/bin/su
	 * /system/xbin/su
	 *
	 * @brief 端末がRootingされているか否かを判定する
	 * @return boolean Rootingされている場合にはtrue
	 */
	public static boolean isRootingBySuFile(){
		SdkLog.i(TAG, "ENTER isRootingBySuFile");

		// Paths are checked in this order, and the first hit ends the loop.
		final String[] suCommands = {"/system/bin/su", "/system/xbin/su"};

		for(String suCommand : suCommands) {
			if(hasRootPermission(suCommand) == true) {
				// rootがあればtrueを返却
				return true;
			}
		}
		// rootがなければfalseを返却
		return false;
	}

	/**
	 * rootファイル判別メソッド。（native側ネイティブメソッド登録ファイル）
	 * @brief ネイティブのrootファイル判別メソッド
	 * @param suFile    rootファイル名パス
	 * @return boolean  rootファイルが有る場合:true、無い場合:false
	 */
	private static native boolean hasRootPermission(String suFile);

}
