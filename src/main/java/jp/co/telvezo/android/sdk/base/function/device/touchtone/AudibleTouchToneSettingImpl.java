/*
 * Reads and writes the system DTMF_TONE_WHEN_DIALING setting through a ContentResolver taken from
 * the Context at construction. Every call goes straight to Settings.System, so no state is cached
 * between calls.
 */
package jp.co.telvezo.android.sdk.base.function.device.touchtone;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class AudibleTouchToneSettingImpl implements AudibleTouchToneSetting {

    private static final String TAG =
        AudibleTouchToneSettingImpl.class.getName();

    private static final int TOUCHTONE_ON = 1;
    /**
     * Used as the getInt default so that a missing setting can be told apart from a stored 0 or 1.
     */
    private static final int INVALID_AUDIBLE_TOUCHTONE_POLICY = -1;

    private ContentResolver mContentResolver;

    public AudibleTouchToneSettingImpl(Context context) {

        SdkLog.i(TAG, "ENTER AudibleTouchToneSettingImpl");

        mContentResolver = context.getContentResolver();
        if (mContentResolver == null) {
            throw new IllegalArgumentException("mContentResolver is null");
        }
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");

        boolean blnValue = false;
        int iValue = Settings.System.getInt(mContentResolver,
                                            Settings.System.DTMF_TONE_WHEN_DIALING,
                                            INVALID_AUDIBLE_TOUCHTONE_POLICY);
        // A missing setting yields the -1 default and is reported as an OperationException instead
        // of a false result.
        if (iValue == INVALID_AUDIBLE_TOUCHTONE_POLICY) {
            throw new OperationException("Settings.System.getInt(Settings.System.DTMF_TONE_WHEN_DIALING)");
        }
        // Any stored value of 1 or more counts as on, and 0 counts as off.
        if (iValue >= TOUCHTONE_ON) {
            blnValue = true;
        }
        return blnValue;
    }

    @Override
    public void enable() {
        SdkLog.i(TAG, "ENTER enable");
        int newValue = TOUCHTONE_ON;
        Settings.System.putInt(mContentResolver,
                               Settings.System.DTMF_TONE_WHEN_DIALING,
                               newValue);
    }

    @Override
    public void disable() {
        SdkLog.i(TAG, "ENTER disable");
        // Writing 0 turns the tone off, which isEnabled then reads back as false.
        int newValue = 0;
        Settings.System.putInt(mContentResolver,
                               Settings.System.DTMF_TONE_WHEN_DIALING,
                               newValue);
    }
}
