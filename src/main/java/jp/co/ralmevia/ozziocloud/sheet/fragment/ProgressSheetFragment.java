/*
 * Shows a progress dialog with a message from the arguments. It is not cancelable by default, so
 * there is no Cancel button and the back key is consumed. The overridden dismiss reports
 * RESULT_DISMISS. The static setMessage updates the text of a sheet that is already showing.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

public class ProgressSheetFragment extends SheetFragment implements DialogInterface.OnKeyListener {

  /** ダイアログが閉じられた */
  public final static int RESULT_DISMISS = 0;

  public ProgressSheetFragment() {
    // Set in the constructor so isCancelable is already false when onCreateDialog decides whether
    // to add a Cancel button.
    setCancelable(false);
  }

  public static Bundle createArgs(String message) {
    return new BundleBuilder()
            .putString(Intent.EXTRA_TEXT, message)
            .build();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMessage(getArguments().getString(Intent.EXTRA_TEXT));
    dialog.setTitle("実行中...");
    dialog.setOnKeyListener(this);
    if (isCancelable()) {
      dialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
    }

    return dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Returning true consumes the back key only while the sheet is not cancelable.
    return keyCode == KeyEvent.KEYCODE_BACK && !isCancelable();
  }

  @Override
  public void dismiss() {
    super.dismiss();

    // The result is reported after super.dismiss. Only dismissals through this method report it,
    // not other ways of closing the dialog.
    notifyResult(RESULT_DISMISS, null);
  }

  public static void setMessage(SheetFragment sheet, CharSequence message) {
    // A sheet that is detached or being removed is left alone.
    if (sheet.isDetached() || sheet.isRemoving()) {
      return;
    }

    Dialog dialog = sheet.getDialog();
    // If the dialog is missing or is not a ProgressDialog, the message is dropped and only a
    // warning is logged.
    if (null != dialog && dialog instanceof ProgressDialog) {
      ((ProgressDialog) dialog).setMessage(message);
    } else {
      Log.w(ProgressSheetFragment.class, "Set Progress");
    }
  }
}
