/*
 * Switches the device ringer between normal and a quiet mode through AudioManager. The constructor
 * fetches the audio service once and throws UnavailableException if it is not available, so every
 * method can use mAudioManager without a null check. Enabling picks vibrate or silent from the
 * ringer vibrate setting, and disabling returns the ringer to normal.
 */
package jp.co.telvezo.android.sdk.base.function.device.mannermode;

import android.content.Context;
import android.media.AudioManager;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * マナーモード設定機能の実装クラス
 */
class MannerModeSettingImpl implements MannerModeSetting {
    private static final String TAG = MannerModeSettingImpl.class.getName();
    private AudioManager mAudioManager;

    /**
     * コンストラクタ
     * @param context
     */
    public MannerModeSettingImpl(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null){
            throw new UnavailableException("getSystemService(Context.AUDIO_SERVICE) failed.");
        }
    }
    /**
     * マナーモードの設定状態を返します。
     * @return 有効ならtrue、無効ならfalse
     */
    @Override
    public boolean isEnabled() {
    	SdkLog.i(TAG, "ENTER isEnabled");
        // Both vibrate and silent count as enabled; only RINGER_MODE_NORMAL yields false.
        return (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
    }
    /**
     * マナーモードを有効にします。
     */
    @Override
    public void enable() {
    	SdkLog.i(TAG, "ENTER enable");
        int result = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // 着信時バイブが有効ならバイブモード、そうでなければサイレントモード
        if (result == AudioManager.VIBRATE_SETTING_ON) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);    
        } else {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * マナーモードを無効にします。
     */
    @Override
    public void disable() {
    	SdkLog.i(TAG, "ENTER disable");
        // The vibrate setting is read before the ringer mode changes, so the value written back is
        // the one that held while manner mode was on.
        int result = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, result);
        // VIBRATE設定を一度状態を取得し、無効後に設定
    }
}
