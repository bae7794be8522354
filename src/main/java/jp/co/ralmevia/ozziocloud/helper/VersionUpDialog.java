/*
 * An Activity that exists only to show an update prompt. It reads a version from the
 * VERSION_NUMBER intent extra, places it between two message strings and shows an AlertDialog.
 * Both buttons call DateChengedBroadcast.registerDateChangeReceiver, and the positive one also
 * opens the app's store page. Any dismissal finishes the activity.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;

public class VersionUpDialog extends Activity {
    /**
     * Intent extra key read in onCreate; the extra's value is turned into text with toString().
     */
    public static String   VERSION_NUMBER = "version_number";
    /**
     * Static, so it is shared across instances; every handler shown sets it to true.
     */
    public static Boolean  isUpdateDialog = true;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty version keeps the message readable when there is no intent.
        version = "";
        if (getIntent() != null) {
            version = getIntent().getExtras().get(VERSION_NUMBER).toString();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        TextView textview = new TextView(this);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding values are in pixels, while the text size above is in scale-independent pixels.
        textview.setPadding(15, 15, 15, 0);
        textview.setText(getString(R.string.update_dialog_message1) + version + getString(R.string.update_dialog_message2));
        // タイトル
        dialog.setTitle(R.string.update_dialog_title);
        dialog.setView(textview);
        // はい
        dialog.setPositiveButton(R.string.update_dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 登録
                DateChengedBroadcast.registerDateChangeReceiver(getApplicationContext());
                // ストア画面に遷移
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                isUpdateDialog = true;
                dialog.dismiss();
                
            }
        });
        // スキップ
        dialog.setNegativeButton(R.string.update_dialog_skip_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DateChengedBroadcast.registerDateChangeReceiver(getApplicationContext());
                dialog.dismiss();
                isUpdateDialog = true;
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // Both buttons dismiss the dialog, and so does touching outside it, so this listener is
        // where the activity finishes in each case.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
                isUpdateDialog = true;
            }
        });
        alertDialog.show();

    }
}
