/*
 * Maps the four VibrationType modes onto two device settings: the system vibrate_in_silent flag
 * and the AudioManager ringer vibrate setting. getVibrateMode reads both and combines them into a
 * mode name, while setVibrateMode splits a mode into the pair and writes the flag before the
 * ringer setting. The Context, AudioManager and ContentResolver are fetched once in the
 * constructor, which fails early if any of them is missing.
 */
package jp.co.telvezo.android.sdk.base.function.device.vibration;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class VibrationModeSettingImpl implements VibrationModeSetting {

    private static final String TAG =
        VibrationModeSettingImpl.class.getName();

    private static final String VIBRATE_IN_SILENT = "vibrate_in_silent";
    private static final int VIBRATE_IN_SILENT_ON = 1;
    private static final int VIBRATE_IN_SILENT_OFF = 0;
    /**
     * Serves as the getInt default so that an absent vibrate_in_silent setting is detected rather
     * than read as off.
     */
    private static final int INVALID_VIBRATION_MODE_POLICY = -1;

    private Context mContext;
    private AudioManager mAudioManager;
    private ContentResolver mContentResolver;

    public VibrationModeSettingImpl(Context context) {
        SdkLog.i(TAG, "ENTER VibrateModeSettingImpl");

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            throw new UnavailableException("getSystemService(Context.AUDIO_SERVICE) failed");
        }
        mContentResolver = mContext.getContentResolver();
        if (mContentResolver == null) {
            throw new IllegalArgumentException("mContentResolver is null");
        }
    }

    @Override
    public String getVibrateMode() {
        SdkLog.i(TAG, "ENTER getVibrateMode");
        boolean blnVibeInSilent = false;
        int iVibeInSilent = Settings.System.getInt(mContentResolver,
                                                   VIBRATE_IN_SILENT,
                                                   INVALID_VIBRATION_MODE_POLICY);
        if (iVibeInSilent == INVALID_VIBRATION_MODE_POLICY) {
            throw new OperationException("Settings.System.getInt(VIBRATE_IN_SILENT");
        }
        // Only a stored 1 counts as vibrate in silent; any other value apart from the default is
        // treated as off.
        if (iVibeInSilent == VIBRATE_IN_SILENT_ON) {
            blnVibeInSilent = true;
        }
        int iCallVibrate = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        // Flag on with ringer ON gives ALWAYS, flag on with any other ringer value gives
        // ONLY_SILENT, flag off with ringer ON gives UNLESS_SILENT, and anything else gives NEVER.
        // The result is the enum constant's name, not the constant itself.
        return blnVibeInSilent
                ? iCallVibrate == AudioManager.VIBRATE_SETTING_ON
                    ? VibrationType.ALWAYS.name()
                    : VibrationType.ONLY_SILENT.name()
                : iCallVibrate == AudioManager.VIBRATE_SETTING_ON
                    ? VibrationType.UNLESS_SILENT.name()
                    : VibrationType.NEVER.name();
    }

    @Override
    public void setVibrateMode(VibrationType vibrationType) {
        SdkLog.i(TAG, "ENTER setVibrateMode");
        int iCallVibrate;
        boolean blnVibeInSilent;
        // A null vibrationType makes this switch throw NullPointerException before any setting is
        // touched.
        switch (vibrationType) {
        case ALWAYS:
            iCallVibrate = AudioManager.VIBRATE_SETTING_ON;
            blnVibeInSilent = true;
            break;
        case UNLESS_SILENT:
            iCallVibrate = AudioManager.VIBRATE_SETTING_ON;
            blnVibeInSilent = false;
            break;
        // ONLY_SILENT writes VIBRATE_SETTING_ONLY_SILENT with the flag on, and getVibrateMode
        // reads that pair back as ONLY_SILENT because the ringer value is not ON.
        case ONLY_SILENT:
            iCallVibrate = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
            blnVibeInSilent = true;
            break;
        case NEVER:
            iCallVibrate = AudioManager.VIBRATE_SETTING_OFF;
            blnVibeInSilent = false;
            break;
        default:
            throw new AssertException("unknow VibrationType");
        }
        int value = blnVibeInSilent
                        ? VIBRATE_IN_SILENT_ON
                        : VIBRATE_IN_SILENT_OFF;
        boolean done = Settings.System.putInt(mContentResolver,
                                              VIBRATE_IN_SILENT,
                                              value);
        // The ringer setting changes only after the flag write succeeds, so a failed write throws
        // and leaves the AudioManager unchanged.
        if (done == true) {
            SdkLog.i(TAG, "Success set VIBRATE_IN_SILENT_ON or VIBRATE_IN_SILENT_OFF.");
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                                            iCallVibrate);
        } else {
            throw new OperationException(
                "Settings.System.putInt(mContentResolver," +
                " VIBRATE_IN_SILENT, value) is failed");
        }
    }
}
