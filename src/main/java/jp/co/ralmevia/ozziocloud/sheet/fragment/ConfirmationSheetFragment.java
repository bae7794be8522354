/*
 * Shows a two-button confirmation dialog whose title and message come from the argument bundle
 * built by createArgs. The button pressed is reported through notifyResult: RESULT_OK for OK and
 * -1 for Cancel.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

/**
 * 確認
 */
public class ConfirmationSheetFragment extends SheetFragment implements DialogInterface.OnClickListener {

  /** OK で戻る場合のコード */
  public static final int RESULT_OK = 0;

  private static final String ARG_TITLE = "title";
  private static final String ARG_MESSAGE = "message";

  /**
   *
   * @param title ダイアログタイトル
   * @param message ダイアログメッセージ
   */
  public static Bundle createArgs(String title, String message) {
    return new BundleBuilder()
        .putString(ARG_TITLE, title)
        .putString(ARG_MESSAGE, message)
        .build();
  }
  
  /**
   * The resource ids are resolved to strings here, so the bundle holds final text rather than ids.
   */
  public static Bundle createArgs(Context context, int title, int message) {
    return new BundleBuilder()
        .putString(ARG_TITLE, context.getString(title))
        .putString(ARG_MESSAGE, context.getString(message))
        .build();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final String title = getArguments().getString(ARG_TITLE);
    final String message = getArguments().getString(ARG_MESSAGE);

    return new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(android.R.string.ok), this)
        .setNegativeButton(getString(android.R.string.cancel), this)
        .create();
  }
  

  /**
   * Only the positive and negative buttons are set, so other values of which are ignored and
   * report nothing.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      notifyResult(RESULT_OK, null);
      break;
      
    case DialogInterface.BUTTON_NEGATIVE:
      notifyResult(-1, null);
      break;
    }
  }
}
