package jp.co.telvezo.android.sdk.base.function.network.vpn;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * @ingroup function
 * 
 *          Factory Method Pattern採用するためにファクトリークラスを作成する<br>
 *          現在のAndroidのSDKレベルによって正しくインスタンスを生成する<br>
 * 
 */
public class VpnSettingFactory {

    private static final String TAG = VpnSettingFactory.class.getName();

    public VpnSettingFactory() {
        SdkLog.i(TAG, "ENTER VpnSettingFactory");
    }

    /**
     * インスタンスを作成してメソッドを返す<br>
     * 
     * @param context context
     * @return VpnSetting  VPN関連の処理を行うメソッド
     */
    public VpnSetting create(Context context) {
        SdkLog.i(TAG, "ENTER create");
        // A null context is rejected for every API level, including ones that are supported.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        VpnSetting mSetting;
        // Only the levels listed below are mapped; any other level throws
        // UnsupportedOperationException.
        int sdkApiLever = android.os.Build.VERSION.SDK_INT;
        switch (sdkApiLever) {
            case ApiVersion.API_VERSION_ECLARE:
                // Fall through to next step
            case ApiVersion.API_VERSION_FROYO:
                // Fall through to next step
            case ApiVersion.API_VERSION_GB:
                // Fall through to next step
            case ApiVersion.API_VERSION_GB_MR1:
                // Fall through to next step
            case ApiVersion.API_VERSION_HCB:
                // Fall through to next step
            case ApiVersion.API_VERSION_HCB_MR1:
                // Fall through to next step
            case ApiVersion.API_VERSION_HCB_MR2:
                // Levels 7 to 13 use the reflection-based implementation.
                mSetting = new VpnSettingUsingReflectionImpl(context);
                break;
            case ApiVersion.API_VERSION_ICS:
                // Fall through to next step
            case ApiVersion.API_VERSION_ICS_MR1:
                // Levels 14 and 15 use VpnSettingIcsImpl.
                mSetting = new VpnSettingIcsImpl();
                break;
        
            default:
                SdkLog.w(TAG, "APILevel is not supported. Your APILevel = " + sdkApiLever);
                throw new UnsupportedOperationException();
        }
        
        return mSetting;
    }

}
