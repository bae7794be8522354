/*
 * Builds and shows an error alert whose message joins two string resources with a colon, and kills
 * the app's own process when the alert is dismissed. The static showErrorDialog flag is shared
 * with PermissionUtil, which sets it when a required permission is missing.
 */
package jp.co.ralmevia.ozziocloud.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.ralmevia.ozziocloud.R;

public class PermissionErrorDialog {

    /**
     * Set to true by PermissionUtil.checkPermission on a denied permission; once true, that check
     * returns false without querying permissions.
     */
    public static Boolean showErrorDialog = false;

    public void showErrarDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_title);

        String errMsg = context.getString(R.string.error_other_code)
                + ":"
                + context.getString(R.string.error_settings_action_unknown);
        builder.setMessage(errMsg);
        builder.setPositiveButton(R.string.update_dialog_ok_button, null);

        // ダイアログが閉じられた場合、アプリを終了する.
        AlertDialog dialog = builder.create();
        // Any dismissal reaches this listener and kills the current process, including the OK
        // button, whose click listener is null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface aDialog) {
                // プロセスを強制終了
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        dialog.show();
      }
}
