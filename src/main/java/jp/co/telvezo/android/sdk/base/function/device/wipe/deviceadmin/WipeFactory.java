/*
 * Chooses a wipe implementation by the running device's API level. FroYo through Honeycomb MR2 get
 * a new WipeControlImpl built from the stored context and component. Eclair and every other level
 * throw UnsupportedOperationException. Nothing is cached, so each create call returns a fresh
 * instance.
 */
package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wipe機能のファクトリークラス
 */
public class WipeFactory {
    private static final String LOG_TAG = WipeFactory.class.getName();
    private Context mContext;
    private ComponentName mCn;

    public WipeFactory(Context context, ComponentName cn) {
        mContext = context;
        mCn = cn;
    }

    /**
     * Wipeのインタフェースクラス作成
     * @return Wipe機能クラス
     * @throws UnsupportedOperationException
     */
    public WipeControlBase create() throws UnsupportedOperationException {
        SdkLog.i(LOG_TAG, "ENTER create");

        int apiLevel = getApiLevel();
        // ログ出力
        SdkLog.i(LOG_TAG, "APILevel" + apiLevel);

        // The ApiVersion constants are compared with Build.VERSION.SDK_INT; a level newer than
        // Honeycomb MR2 falls to default and is rejected just like Eclair.
        switch (apiLevel) {
            case ApiVersion.API_VERSION_ECLARE: // Android 2.1 Eclair
                throw new UnsupportedOperationException();
            case ApiVersion.API_VERSION_FROYO: // FroYo, 2.2.x
            case ApiVersion.API_VERSION_GB: // GingerBread, 2.3.x
            case ApiVersion.API_VERSION_GB_MR1: // GingerBread, 2.3.x
            case ApiVersion.API_VERSION_HCB: // Honeycomb 3.0
            case ApiVersion.API_VERSION_HCB_MR1: // Honeycomb 3.1
            case ApiVersion.API_VERSION_HCB_MR2: // Honeycomb 3.2
                // The component passed here is the one isAdminActive later checks before any wipe.
                WipeControlBase ins = new WipeControlImpl(mContext, mCn);
                return ins;
            default: // 上記以外のAPIレベル
                throw new UnsupportedOperationException();
        }
    }

    /**
     * デバイスのAPIレベルを取得する
     * @return APIレベル
     */
    private int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
