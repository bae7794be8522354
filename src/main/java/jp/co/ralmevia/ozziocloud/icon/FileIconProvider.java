package jp.co.ralmevia.ozziocloud.icon;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.media.ThumbnailExtractor;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

/**
 * Loads icons (thumbnails) of local files
 */
public class FileIconProvider implements IconProvider {
    private final String mBaseDir;
    private final ThumbnailExtractor mThumbnailExtractor;
    private final Handler mHandler;
    // Latest item requested for each view; touched only on the UI thread.
    private final Map<ImageView, FileInfo> mRequests = new WeakHashMap<ImageView, FileInfo>();

    public FileIconProvider(String baseDir, int iconWidth, int iconHeight) {
        mBaseDir = baseDir;
        mThumbnailExtractor = new ThumbnailExtractor(iconWidth, iconHeight);
        // The Handler binds to the looper of the constructing thread, so this must be created on
        // the UI thread for setImageBitmap to touch views safely.
        mHandler = new Handler();
    }

    @Override
    public void loadIcon(final FileInfo item, ImageView iconView) {
        // The worker thread holds only a weak reference so a scrolled-away or destroyed view can
        // be collected while decoding runs.
        final WeakReference<ImageView> iconViewRef = new WeakReference<ImageView>(iconView);
        mRequests.put(iconView, item);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeIcon(item);
                if (bitmap != null) {
                    setImageBitmap(item, iconViewRef, bitmap);
                }
            }
        }).start();
    }

    void setImageBitmap(final FileInfo item, final WeakReference<ImageView> imageViewRef, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = imageViewRef.get();
                // The bitmap was created for a view that no longer exists or now shows another
                // item, so it is recycled here rather than left to the garbage collector.
                if (imageView == null || mRequests.get(imageView) != item) {
                    // view is gone or reused
                    BitmapUtil.recycleNoThrow(bitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Returns null when the type has no thumbnail or the extractor rejects the file; the file is
     * resolved as baseDir plus the item name.
     */
    public Bitmap decodeIcon(FileInfo item) {
        Bitmap icon = null;
        if (item.type.hasThumbnail()) {
            File file = new File(mBaseDir, item.name);
            if (mThumbnailExtractor.canExtractThumbnail(file)) {
                icon = mThumbnailExtractor.createThumbnail(file);
            }
        }
        return icon;
    }

    /**
     * Each loadIcon starts an untracked thread, so there is nothing here to cancel; a late result
     * for a reused view is discarded when it arrives.
     */
    @Override
    public void cancelLoading(FileInfo item) {
    }

    @Override
    public void cancelLoadingAll() {
    }
}
