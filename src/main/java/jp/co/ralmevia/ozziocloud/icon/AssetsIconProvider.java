/*
 * Supplies list icons from a bundled debug asset, decoding synchronously on the caller's thread.
 * getIcon picks the asset by file name and scales it to the list icon size read once in the
 * constructor, and loadIcon puts the result into the view.
 */
package jp.co.ralmevia.ozziocloud.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

/**
 * Loads icons from assets for debugging
 */
public class AssetsIconProvider implements IconProvider {
    private final Context mContext;
    private final int mIconWidth;
    private final int mIconHeight;

    public AssetsIconProvider(Context context) {
        mContext = context;
        Resources res = context.getResources();
        mIconWidth = res.getDimensionPixelSize(R.dimen.list_icon_width);
        mIconHeight = res.getDimensionPixelSize(R.dimen.list_icon_height);
    }

    public Bitmap getIcon(FileInfo item) {
        Bitmap icon = null;
        // Case-sensitive prefix test: "Picture3.jpg" gets the debug picture, while "picture3.jpg"
        // or "notes.txt" yields null.
        if (item.name.startsWith("Picture")) {
            icon = BitmapUtil.createBitmapFromAssets(
                    mContext.getAssets(), "debug/Picture1.png", mIconWidth, mIconHeight);
        }
        return icon;
    }

    @Override
    public void loadIcon(FileInfo item, ImageView iconView) {
        Bitmap bitmap = getIcon(item);
        // On null the view is left untouched, so whatever icon it already shows stays.
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void cancelLoading(FileInfo item) {
    }

    @Override
    public void cancelLoadingAll() {
    }
}
