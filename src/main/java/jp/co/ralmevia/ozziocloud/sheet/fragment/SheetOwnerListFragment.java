/*
 * List-fragment counterpart of the sheet-owning fragment. showSheet registers the listener for the
 * sheet class on the activity's stack before instantiating the sheet from its class name and
 * arguments and showing it. The listener holder and helper are set on attach and cleared on
 * detach, so sheets can be opened only while attached.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockListFragment;

import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;

public class SheetOwnerListFragment extends SherlockListFragment implements SheetOwner {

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

	public SheetFragment showSheet(Class<? extends SheetFragment> fragmentClass, Bundle args, String tag, OnSheetItemSelectListener listener) {
		// Registered first so the sheet's notifyResult can pop this listener even if it reports
		// immediately.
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
