/*
 * Fragment base that opens sheets for its screen. showSheet pushes the listener, keyed by the
 * sheet class, onto the activity's listener stack, then creates and shows the sheet; when the
 * sheet reports, it pops that listener. The holder and helper exist only between attach and
 * detach, so showSheet must be called while attached.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragment;

import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;

public class SheetOwnerFragment extends SherlockFragment implements SheetOwner {

	private OnSheetItemListenerHolder mOnSheetItemListenerHolder;
	private SheetHelper mSheetHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mOnSheetItemListenerHolder = (OnSheetItemListenerHolder)getActivity();
		mSheetHelper = new SheetHelper(activity, this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mOnSheetItemListenerHolder = null;
		mSheetHelper = null;
	}

	public final SheetFragment showSheet(Class<? extends SheetFragment> fragmentClass, Bundle args, String tag, OnSheetItemSelectListener listener) {
		// The push happens before show so the listener is on the stack by the time the sheet
		// reports.
		mOnSheetItemListenerHolder.getSelectListenerStack()
				.pushSelectListener(fragmentClass, listener);

		SheetFragment fragment = (SheetFragment)Fragment.instantiate(getActivity(), fragmentClass.getName(), args);
		fragment.show(getFragmentManager(), tag);
		return fragment;
	}

	protected final SheetHelper getSheetHelper() {
		return mSheetHelper;
	}
}
