package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

/**
 * Wipe機能のインタフェースクラス
 */
public interface WipeControlBase {
	/**
	 * Wipe機能を実行する
	 * @return 実行成功ならtrue
	 * @throws UnavailableException
	 */
	public boolean execute();

}
