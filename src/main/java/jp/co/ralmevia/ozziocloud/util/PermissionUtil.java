/*
 * Reports whether the app holds all four permissions in NECESSARY_PERMISSION. Below API level 23
 * it returns true at once without checking. On the first denied permission, it sets the flag
 * shared with PermissionErrorDialog and returns false. After that, later calls return false
 * without checking again. The two arrays are read with one index, so they must keep the same
 * length and order.
 */
package jp.co.ralmevia.ozziocloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    private static final int WRITE_EXTERNAL_STORAGE = 100;
    private static final int READ_PHONE_STATE = 101;
    private static final int READ_CONTACTS = 102;
    private static final int WRITE_CONTACTS = 103;


    private static final int permission_request_number = 100;

    public static String[] NECESSARY_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };
    /**
     * Gives the loop bound for checkPermission, and its entries pair by index with
     * NECESSARY_PERMISSION, e.g. index 2 pairs 102 with READ_CONTACTS.
     */
    public static int[] REQUEST_PERMISSION_NUMBER = new int[]{
            WRITE_EXTERNAL_STORAGE,
            READ_PHONE_STATE,
            READ_CONTACTS,
            WRITE_CONTACTS
    };

    /**
     * checkSelfPermission needs API 23, and the SDK_INT guard below keeps lower levels from
     * reaching it.
     */
    @SuppressLint("NewApi")
    public static Boolean checkPermission(Context context) {
        // 6.0未満の場合は処理をしない
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // A second call after a denied READ_CONTACTS, for example, returns false here immediately.
        if(PermissionErrorDialog.showErrorDialog) {
            return false;
        }

        // 全ての権限が許可されているかチェック
        for (int i = 0; i < REQUEST_PERMISSION_NUMBER.length; i++) {

            // 権限がない場合はエラーダイアログ表示のフラグを立てる
            if (context.checkSelfPermission(NECESSARY_PERMISSION[i]) != PackageManager.PERMISSION_GRANTED) {
                PermissionErrorDialog.showErrorDialog = true;
                return false;
            }
        }
        return true;
    }

}
