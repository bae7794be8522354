/*
 * Builds touch tone setting objects from a Context that is checked once for null. Every create
 * call returns a new AudibleTouchToneSettingImpl, which reads and writes the system setting
 * directly.
 */
package jp.co.telvezo.android.sdk.base.function.device.touchtone;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class AudibleTouchToneSettingFactory{

    private static final String TAG =
        AudibleTouchToneSettingFactory.class.getName();

    private Context mContext;

    public AudibleTouchToneSettingFactory(Context context) {

        SdkLog.i(TAG, "ENTER AudibleTouchToneSettingFactory");

        // Rejecting null here keeps create from passing a null context into the implementation.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    public AudibleTouchToneSetting create() {
        SdkLog.i(TAG, "ENTER create");
        return new AudibleTouchToneSettingImpl(mContext);
    }
}
