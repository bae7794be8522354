/*
 * Builds a JPEG thumbnail for a local media file and writes it to a location the cloud icon
 * repository gives for the cloud path. The constructor sizes the ThumbnailExtractor from the
 * thumbnail_width and thumbnail_height dimension resources and resolves the output file once.
 * run() extracts the thumbnail, compresses it and sets mCreated only when both steps succeed.
 * Callers read isCreated() after run() to know whether getThumbnailTempFile() holds a new
 * thumbnail.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.media.ThumbnailExtractor;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

public class ThumbnailCreateTask
implements Runnable {

  private final Context mContext;
  private final File mMediaFile;
  private final File mThumbnailTempFile;
  private final String mCloudPathToThumbnail;
  private final ThumbnailExtractor mThumbnailExtractor;

  /**
   * Stays false unless run() finished both decoding and compressing; nothing resets it, so it only
   * moves from false to true.
   */
  private boolean mCreated;

  public ThumbnailCreateTask(Context context, MediaTaskIntent.Getter getter, Application application) {
    mContext = context;
    mMediaFile = getter.getLocalFile();
    mCloudPathToThumbnail = getter.getCloudPathToFile();

    Resources res = mContext.getResources();
    int w = res.getDimensionPixelSize(R.dimen.thumbnail_width);
    int h = res.getDimensionPixelSize(R.dimen.thumbnail_height);
    mThumbnailExtractor = new ThumbnailExtractor(w, h);

    mThumbnailTempFile = OzzioCloudApplication.getCloudIconRepository(application)
      .getThumbnailLocation(mCloudPathToThumbnail);
  }

  @Override
  public void run() {
    // With no output location there is nothing to write to, and mCreated stays false.
    if (mThumbnailTempFile == null) {
      Log.w(getClass(), "Thumbnail Temporary Location Not Found.");

    } else if (mThumbnailExtractor.canExtractThumbnail(mMediaFile)) {
      final Bitmap resized;
      {
        resized = mThumbnailExtractor.createThumbnail(mMediaFile);
        if (resized == null) {
          Log.w(getClass(), "Thumbnail Decoding Failed.");
          // This early return skips compressing and leaves mCreated false.
          return;
        }
      }

      final boolean success;
      {
        // Writes the bitmap to the temp file as JPEG; a false result means the file is not used.
        success = BitmapUtil.compress(resized,
          mThumbnailTempFile, Bitmap.CompressFormat.JPEG);
      }

      if (!success) {
        Log.w(getClass(), "Thumbnail Compressing Failed.");

      } else {
        mCreated = true;
      }
    }
  }

  public File getThumbnailTempFile() {
    return mThumbnailTempFile;
  }

  public String getCloudPathToThumbnail() {
    return mCloudPathToThumbnail;
  }

  public boolean isCreated() {
    return mCreated;
  }
}
