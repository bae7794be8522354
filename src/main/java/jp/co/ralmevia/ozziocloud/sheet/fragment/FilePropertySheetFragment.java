/*
 * Shows a read-only property sheet for one file or folder. createArgs turns the FileInfo into
 * display strings and the type enum when the sheet is requested. onCreateView copies these values
 * into the layout's icon and text fields, so nothing is formatted again when the sheet is shown.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

/**
 * ファイル／フォルダープロパティ
 */
public class FilePropertySheetFragment extends SheetFragment {

  private static final String ARG_TYPE = "type";
  private static final String ARG_MIME_TYPE = "mimeType";
  private static final String ARG_NAME = "name";
  private static final String ARG_PARENT_PATH = "parentPath";
  private static final String ARG_SIZE = "size";
  private static final String ARG_DATETIME = "datetime";

  /**
   * Size and date are formatted here, and the parent path is taken with File.getParent; for
   * example, "/docs/a.txt" becomes "/docs". A path with no separator gives null.
   */
  public static Bundle createArgs(Context context, FileInfo fileInfo) {
    final String mimeType = fileInfo.getMimeType();

    return new BundleBuilder()
            .putString(ARG_MIME_TYPE, mimeType)
            .putString(ARG_NAME, fileInfo.name)
            .putSerializable(ARG_TYPE, fileInfo.type)
            .putString(ARG_PARENT_PATH, new File(fileInfo.path).getParent())
            .putString(ARG_SIZE, fileInfo.getFormattedSize())
            .putString(ARG_DATETIME, fileInfo.getFormattedDatetime())
            .build();
  }

  /**
   * The Android fragment framework needs a public no-argument constructor to recreate the
   * fragment, and it takes its data only from the arguments.
   */
  public FilePropertySheetFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_file_property_sheet, container, false);

    Bundle args = getArguments();

    FileInfo.Type type = (FileInfo.Type) args.getSerializable(ARG_TYPE);

    // The type supplies both the drawable and the image level, so one level-list drawable can show
    // different icons per type.
    FormUtil.setImageResource(view, R.id.file_icon, type.getResId())
            .setImageLevel(type.getImageLevel());

    FormUtil.setText(view, R.id.file_name, args.getString(ARG_NAME));
    // The display type comes from both the enum type and the file name.
    FormUtil.setText(view, R.id.file_type, FileInfo.getDisplayType(getActivity(), type, args.getString(ARG_NAME)));
    FormUtil.setText(view, R.id.file_parent_path, args.getString(ARG_PARENT_PATH));
    FormUtil.setText(view, R.id.file_size, args.getString(ARG_SIZE));
    FormUtil.setText(view, R.id.file_datetime, args.getString(ARG_DATETIME));

    return view;
  }
}
