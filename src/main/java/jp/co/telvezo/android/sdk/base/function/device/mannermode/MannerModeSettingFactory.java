/*
 * Builds manner-mode controllers: the constructor rejects a null context, and each create call
 * returns a new MannerModeSettingImpl bound to that same context.
 */
package jp.co.telvezo.android.sdk.base.function.device.mannermode;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * マナーモード設定用のファクトリクラス
 */
public class MannerModeSettingFactory {
    private static final String TAG = MannerModeSettingFactory.class.getName();
    private Context mContext;
    /**
     * コンストラクタ
     * @param context
     */
    public MannerModeSettingFactory(Context context) {
        SdkLog.i(TAG, "ENTER MannerModeSettingFactory");
        // A null context is refused here, so create never passes one on to the implementation.
        if(context == null){
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }
    /**
     * マナーモード設定用のインスタンスを生成して返します。
     * @return マナーモード設定の実装クラス
     */
    public MannerModeSetting create() {
        SdkLog.i(TAG, "ENTER create");
        return new MannerModeSettingImpl(mContext);
    }
}
