/*
 * Base for the sheet dialogs. It delivers at most one result per sheet to the listener the owning
 * screen pushed for this sheet's class. The host activity must implement
 * OnSheetItemListenerHolder. Subclasses report through notifyResult, and a dismissal without a
 * result sends RESULT_CANCEL unless the permission error flag is set.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.util.PermissionErrorDialog;

public abstract class SheetFragment extends SherlockDialogFragment {

	public static final int RESULT_CANCEL = -1;
	protected static final int RESULT_CONCRETE = 0;

	private OnSheetItemListenerHolder mOnSheetItemListenerHolder;
	private boolean mResultNotified;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getTheme());
		// Reset on each creation so that the new instance can report once.
		mResultNotified = false;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnSheetItemListenerHolder = (OnSheetItemListenerHolder)activity;
	}

	protected void notifyResult(int result, Bundle data) {
		// Blocks a second report, such as the cancel that an OK result's own dismiss would
		// otherwise trigger.
		if(!mResultNotified){
			mResultNotified = true;
			// find OnSheetItemSelectListener and notify sheet is item selected
			OnSheetItemSelectListener listener = mOnSheetItemListenerHolder.getSelectListenerStack()
					.popSelectListener(this.getClass());
			if(listener != null) {
				listener.onSheetItemSelect(result, data);
			}
		}


	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Skipped while the permission error flag is set, so no cancel reaches the listener then.
		if(!mResultNotified && !PermissionErrorDialog.showErrorDialog){
			notifyResult(RESULT_CANCEL, null);
		}
	}

}
