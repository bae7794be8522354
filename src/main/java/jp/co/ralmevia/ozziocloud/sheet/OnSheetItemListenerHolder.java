/*
 * Gives access to a SelectListenerStack, which stores sheet select listeners per SheetFragment
 * class: a listener is pushed when stored and popped when retrieved.
 */
package jp.co.ralmevia.ozziocloud.sheet;

import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;

public interface OnSheetItemListenerHolder {
    public static interface SelectListenerStack {
        void pushSelectListener(Class<? extends SheetFragment> fragment, OnSheetItemSelectListener onSelectListener);
        OnSheetItemSelectListener popSelectListener(Class<? extends SheetFragment> fragment);
    }

    public SelectListenerStack getSelectListenerStack();
}
