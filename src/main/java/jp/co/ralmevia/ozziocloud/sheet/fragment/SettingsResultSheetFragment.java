package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.Serializable;

import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

/**
 * 設定のバックアップ・復元結果の一覧（項目名・成否マーク・詳細）
 */
public class SettingsResultSheetFragment extends SheetFragment implements DialogInterface.OnClickListener {

  private static final String ARG_TITLE = "title";
  private static final String ARG_ITEMS = "items";

  public static class DisplayItem implements Serializable {
    private static final long serialVersionUID = 1L;

    final String name;
    final String mark;
    final String info;

    public DisplayItem(String name, String mark, String info) {
      this.name = name;
      this.mark = mark;
      this.info = info;
    }
  }

  public static Bundle createArgs(String title, DisplayItem[] items) {
    return new BundleBuilder()
        .putString(ARG_TITLE, title)
        .putSerializable(ARG_ITEMS, items)
        .build();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final DisplayItem[] items = (DisplayItem[]) getArguments().getSerializable(ARG_ITEMS);
    final ArrayAdapter<DisplayItem> adapter = new ArrayAdapter<DisplayItem>(getActivity(),
        android.R.layout.simple_list_item_2, android.R.id.text1, items) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        DisplayItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.mark + " " + item.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.info);
        return view;
      }
    };

    return new AlertDialog.Builder(getActivity())
        .setTitle(getArguments().getString(ARG_TITLE))
        .setAdapter(adapter, null)
        .setPositiveButton(getString(android.R.string.ok), this)
        .create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    notifyResult(RESULT_CONCRETE, null);
  }
}
