/*
 * Fills TextViews inside a parent view from string arguments of a Bundle held since construction,
 * passing the setting itself to FormUtil.setText.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class ViewConstructHelper {

    private final Bundle mArgs;

    public ViewConstructHelper(Bundle args) {
        mArgs = args;
    }

    public TextView setText(View parent, int viewId, String argName) {
        return FormUtil.setText(parent, viewId, mArgs.getString(argName));
    }
}
