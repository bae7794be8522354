/*
 * Callback that receives a sheet's integer result code and its result Bundle.
 */
package jp.co.ralmevia.ozziocloud.sheet;

import android.os.Bundle;

public interface OnSheetItemSelectListener {
    public void onSheetItemSelect(int resultCode, Bundle data);
}
