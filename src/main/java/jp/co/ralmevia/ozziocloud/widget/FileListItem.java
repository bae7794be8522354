/*
 * Data a file list row needs: icon drawable and level, name and info text.
 */
package jp.co.ralmevia.ozziocloud.widget;

import android.graphics.drawable.Drawable;

public interface FileListItem {
    Drawable getIconDrawable();

    int getIconLevel();

    CharSequence getName();

    CharSequence getInfo();
}
