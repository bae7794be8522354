/*
 * Guards the creation of vibration mode settings. The constructor rejects a null Context, and
 * create refuses API levels up to ECLAIR_MR1 before building a new VibrationModeSettingImpl on
 * each call.
 */
package jp.co.telvezo.android.sdk.base.function.device.vibration;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class VibrationModeSettingFactory{

    private static final String TAG =
        VibrationModeSettingFactory.class.getName();

    private Context mContext;

    public VibrationModeSettingFactory(Context context) {

        SdkLog.i(TAG, "ENTER VibrateModeSettingFactory");

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    public VibrationModeSetting create() {
        SdkLog.i(TAG, "ENTER create");
        int apiLevel = Build.VERSION.SDK_INT;
        // On those older levels create throws UnsupportedOperationException and builds no
        // implementation object.
        if (apiLevel <= Build.VERSION_CODES.ECLAIR_MR1) {
            SdkLog.i(TAG, "unsupported ApiLevel=" +
                        String.valueOf(apiLevel));
            throw new UnsupportedOperationException();
        }
        VibrationModeSetting vibrateModeSetting = new VibrationModeSettingImpl(mContext);
        return vibrateModeSetting;
    }
}
