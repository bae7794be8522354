/*
 * Passes each IconProvider call on to every provider added so far, in the order they were added,
 * so several providers can act on the same view. add returns this so calls can be chained.
 */
package jp.co.ralmevia.ozziocloud.icon;

import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * Composition of multiple IconProviders
 */
public class ComposedIconProvider implements IconProvider {
    private final ArrayList<IconProvider> mProviders = new ArrayList<IconProvider>();

    public ComposedIconProvider add(IconProvider iconProvider) {
        mProviders.add(iconProvider);
        return this;
    }

    @Override
    public void loadIcon(FileInfo item, ImageView iconView) {
        // Every provider gets the same view, so whichever one sets an image last decides what the
        // view shows.
        for (IconProvider iconProvider : mProviders) {
            iconProvider.loadIcon(item, iconView);
        }
    }

    @Override
    public void cancelLoading(FileInfo item) {
        for (IconProvider iconProvider : mProviders) {
            iconProvider.cancelLoading(item);
        }
    }

    @Override
    public void cancelLoadingAll() {
        for (IconProvider iconProvider : mProviders) {
            iconProvider.cancelLoadingAll();
        }
    }
}
