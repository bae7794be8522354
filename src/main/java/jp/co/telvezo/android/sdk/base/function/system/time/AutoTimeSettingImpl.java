package jp.co.telvezo.android.sdk.base.function.system.time;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;

/**
 * Stores the automatic time setting as 0 (off) or 1 (on).
 */
class AutoTimeSettingImpl implements AutoTimeSetting {
	/** OFFの設定値 */
	private static final int OFF = 0;
	/** ONの設定値 */
	private static final int ON = 1;
	/** コンテントレゾルバー */
	private ContentResolver mContentResolver;

	/**
	 * @brief コンストラクタ。
	 * @param context コンテキスト
	 */
	public AutoTimeSettingImpl(Context context) {
		// Rejects a null context before the resolver is taken.
		if (context == null)
			throw new IllegalArgumentException("context must be !=null");
		mContentResolver = context.getContentResolver();
	}

    /**
     * @brief 自動補正が有効であるかを取得する。
     * @return true：自動補正が有効である。false：自動補正が有効ではない。
     */
	@Override
	public boolean isEnabled() {
	    // Any stored value other than 1 counts as disabled, and so does a missing setting.
	    boolean isEnabled = true;
        try {
            int enabled = Settings.System.getInt(mContentResolver, Settings.Global.AUTO_TIME);
            if (enabled != ON) {
                isEnabled = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            isEnabled = false;
        }
        return isEnabled;
	}

    /**
     * @brief 設定情報の保存
     * @param value 設定値（OFF, ON）
     * @return なし
     */
	private void setEnabled(int value) {
		// Writes to global settings, or to system settings before API 17, where AUTO_TIME moved.
		// The write only succeeds if the caller is allowed to change them.
		if (Build.VERSION.SDK_INT < ApiVersion.API_VERSION_JB_MR1) {
			Settings.System.putInt(mContentResolver, Settings.System.AUTO_TIME, value);
		} else {
			Settings.Global.putInt(mContentResolver, Settings.Global.AUTO_TIME, value);
		}
	}

    /**
     * @brief 自動補正を有効化します。
     * @return なし
     */
	@Override
	public void enable() {
		setEnabled(ON);
	}

    /**
     * @brief 自動補正を無効化します。
     * @return なし
     */
	@Override
	public void disable() {
		setEnabled(OFF);
	}

}
