// Replacement of QuickAction's ActionItem, written for this project from the app's callers (not the library's code).
package net.londatiga.android;

import android.graphics.drawable.Drawable;

/** One entry of a QuickAction: its id, title and icon. */
public class ActionItem {
    final int mActionId;
    final String mTitle;
    final Drawable mIcon;

    public ActionItem(int actionId, String title, Drawable icon) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }
}
