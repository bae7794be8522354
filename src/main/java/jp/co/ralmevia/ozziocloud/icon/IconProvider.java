package jp.co.ralmevia.ozziocloud.icon;

import android.widget.ImageView;

import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * Includes methods for loading icons
 */
public interface IconProvider {
    /**
     * Loads an icon for the given item
     * @param item item
     * @param iconView view which may interest in loading
     */
    void loadIcon(FileInfo item, ImageView iconView);

    /**
     * Cancels loading for the given item
     * @param item item
     */
    void cancelLoading(FileInfo item);

    /**
     * Cancels all
     */
    void cancelLoadingAll();
}
