/*
 * Reports whether the device declares the camera feature, asking the package manager of the
 * constructor's Context on each call.
 */
package jp.co.ralmevia.ozziocloud.hardware;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 端末のカメラ搭載機能を取り扱う。
 */
public class CameraEquipment {

    private final Context mContext;

    /**
     * インスタンスを構築する。
     * 
     * @param context コンテキスト
     */
    public CameraEquipment(Context context) {
        mContext = context;
    }

    /**
     * カメラ機能が備わっているかどうかを返す。
     * 
     * @return カメラ機能が備わっているかどうか
     */
    public boolean hasCamera() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
