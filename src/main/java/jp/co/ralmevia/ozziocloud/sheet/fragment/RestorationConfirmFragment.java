/*
 * Asks the user to confirm restoring a settings entry. The entry, passed as a Parcelable in the
 * arguments, is appended to the message. OK reports RESULT_OK. The neutral button reports
 * RESULT_ANOTHER_DATA so the caller can offer another entry. Cancel reports nothing. Every button
 * then dismisses the sheet.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;

public class RestorationConfirmFragment extends SheetFragment implements DialogInterface.OnClickListener {

  /** OK で戻る場合のコード */
  public static final int RESULT_OK = 0;

  /** 別のデータを選択する場合のコード */
  public static final int RESULT_ANOTHER_DATA = 1;

  private static final String ARG_TITLE = "title";
  private static final String ARG_MESSAGE = "message";
  private static final String ARG_ENTRY_TO_RESTORE = "entryToRestore";

  /**
   *
   * @param title ダイアログタイトル
   * @param message ダイアログメッセージ
   * @param entryToRestore 復元データ
   */
  public static Bundle createArgs(String title, String message, SettingsRestoreEntry entryToRestore) {
    return new BundleBuilder()
        .putString(ARG_TITLE, title)
        .putString(ARG_MESSAGE, message)
        .putParcelable(ARG_ENTRY_TO_RESTORE, entryToRestore)
        .build();
  }
  
  public static Bundle createArgs(Context context, int title, int message,
      SettingsRestoreEntry entryToRestore) {
    // The resource ids are resolved to strings and passed on to the String overload, so both
    // overloads produce the same keys.
    return createArgs(context.getString(title), context.getString(message), entryToRestore);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    String title = args.getString(ARG_TITLE);
    String message = args.getString(ARG_MESSAGE);

    SettingsRestoreEntry entryToRestore = (SettingsRestoreEntry) args.getParcelable(ARG_ENTRY_TO_RESTORE);
    // A blank line separates the message from the entry's toString text, which the dialog shows to
    // the user.
    message = message + "\n\n" + entryToRestore.toString();

    return new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, this)
        .setNeutralButton("別データを選択", this)
        .setNegativeButton(android.R.string.cancel, this)
        .create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The negative button has no case here, so Cancel closes the sheet without reporting any
    // result.
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      notifyResult(RESULT_OK, null);
      break;

    case DialogInterface.BUTTON_NEUTRAL:
      notifyResult(RESULT_ANOTHER_DATA, null);
      break;
    }
    // Called for every button, including the negative one that reports nothing.
    dismiss();
  }
}
