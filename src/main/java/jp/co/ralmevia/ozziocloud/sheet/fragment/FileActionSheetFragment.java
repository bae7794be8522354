/*
 * Builds a vertical set of buttons, one for each action that CloudFileAction allows for a file
 * type stored in the arguments. Each button's view id is set to its action id. The shared click
 * listener reports that id under ACTION_ID with RESULT_ACTION and then dismisses the sheet.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFileAction;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

/**
 * ファイル アクション 選択
 */
public class FileActionSheetFragment extends SheetFragment {

  public static final String ACTION_ID = "actionId";
  public static final int RESULT_ACTION = 0;
  
  private static final String ARG_FILE_INFO_TYPE = "fileInfoType";

  public static Bundle createArgs(FileInfo fileInfo) {
    return new BundleBuilder()
            .putSerializable(ARG_FILE_INFO_TYPE, fileInfo.type)
            .build();
  }

  /**
   * The passed FileInfo is not read; the type is always TRASHCAN, so the trash-can action set is
   * shown.
   */
  public static Bundle createArgsForGarbage(FileInfo fileInfo) {
    return new BundleBuilder()
            .putSerializable(ARG_FILE_INFO_TYPE, FileInfo.Type.TRASHCAN)
            .build();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_file_action_sheet, container, false);
    
    // One listener serves every button, and the action is taken from the clicked view's id rather
    // than from a captured variable.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FileActionSheetFragment.this.notifyResult(RESULT_ACTION, new BundleBuilder()
                .putInt(ACTION_ID, v.getId())
                .build());
        FileActionSheetFragment.this.dismiss();
      }
    };

    FileInfo.Type type = (FileInfo.Type) getArguments().getSerializable(ARG_FILE_INFO_TYPE);
    ViewGroup actionContainer = (ViewGroup) view;

    for (CloudFileAction action : CloudFileAction.getActionsFor(type)) {
      Button actionView = (Button) inflater.inflate(R.layout.btn_file_action, actionContainer, false);
      actionView.setOnClickListener(listener);
      // The action id becomes the view id, which is how the listener learns which action was
      // chosen.
      actionView.setId(action.getId());
      actionView.setText(action.getLabel());
      actionContainer.addView(actionView);
    }

    return view;
  }
}
