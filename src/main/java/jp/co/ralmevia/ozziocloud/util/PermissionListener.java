/*
 * Relays a permission-granted event to a single callback held in a static field. Every
 * PermissionListener instance shares that callback, and onSuccess does nothing until one is set.
 */
package jp.co.ralmevia.ozziocloud.util;

import android.app.Activity;

public class PermissionListener {

    private Activity activity;

    public PermissionListener(Activity activity) {
        this.activity = activity;
    }

    // リスナー
    private static PermissionCallback callback;

    /**
     * リスナー設定
     * @param listener
     */
    public static void setPermissionListener(PermissionCallback listener) {
        // Replaces any earlier callback, and passing null turns notification off.
        callback = listener;
    }

    public interface PermissionCallback {
        /**
         * 権限が許可されたときのイベント
         */
        public void onPermitSuccess();
    }

    /**
     * 権限が許可されたときのイベント
     */
    public void onSuccess() {
        if (callback != null) {
            callback.onPermitSuccess();
        }
    }


}
