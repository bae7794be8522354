package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

/**
 * OK ボタンだけのお知らせ
 */
public class OkSheetFragment extends SheetFragment implements DialogInterface.OnClickListener {

  private static final String ARG_TITLE = "title";
  private static final String ARG_MESSAGE = "message";

  public static Bundle createArgs(String title, String message) {
    return new BundleBuilder()
        .putString(ARG_TITLE, title)
        .putString(ARG_MESSAGE, message)
        .build();
  }

  public static Bundle createArgs(Context context, int title, int message) {
    return createArgs(context.getString(title), context.getString(message));
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(getArguments().getString(ARG_TITLE))
        .setMessage(getArguments().getString(ARG_MESSAGE))
        .setPositiveButton(getString(android.R.string.ok), this)
        .create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    notifyResult(RESULT_CONCRETE, null);
  }
}
