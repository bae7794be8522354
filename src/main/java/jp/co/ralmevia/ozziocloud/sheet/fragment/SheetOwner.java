/*
 * Contract for screens that open a sheet by class and register the listener that receives the
 * sheet's result.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;

public interface SheetOwner {
	public SheetFragment showSheet(Class<? extends SheetFragment> fragmentClass, Bundle args, String tag, OnSheetItemSelectListener listener);
}
