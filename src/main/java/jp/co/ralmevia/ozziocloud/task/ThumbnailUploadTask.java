/*
 * Uploads a thumbnail into the cloud folder of a given cloud path, first creating it through
 * ThumbnailCreateTask when the task intent asks for that. doInBackground() starts the upload with
 * itself as listener, then blocks on a one-count latch for up to THUMBNAIL_UPLOAD_TIMEOUT. The
 * complete, error and cancel callbacks each release that latch. On timeout it cancels the upload
 * by the thumbnail's cloud path, and no notification is made for these uploads.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class ThumbnailUploadTask
extends CloudCacheControlBaseTask
implements CloudFilesHandle.OnUploadListener {

  /**
   * 60 * 1000 ms is one minute, the longest doInBackground waits for an upload callback.
   */
  private static final int THUMBNAIL_UPLOAD_TIMEOUT = 60 * 1000; // ms

  private final File mThumbnailFile;
  private final String mCloudPathToFile;
  /**
   * With a count of one, the first of complete, error or cancel releases the wait; later countDown
   * calls do nothing on a latch already at zero.
   */
  private final CountDownLatch mCountDownLatch;
  private ThumbnailCreateTask mThumbnailCreateTask;

  public ThumbnailUploadTask(Context context, Intent taskIntent, Application application) {
    super(context, taskIntent, application);

    MediaTaskIntent.Getter getter = new MediaTaskIntent.Getter(taskIntent);
    mThumbnailFile = getter.getLocalFile();
    mCloudPathToFile = getter.getCloudPathToFile();

    mCountDownLatch = new CountDownLatch(1);

    // shouldCreate decides whether the local file is the thumbnail itself or the media file to
    // build one from.
    if (getter.shouldCreate()) {
      mThumbnailCreateTask = new ThumbnailCreateTask(context, getter, application);
    } else {
      mThumbnailCreateTask = null;
    }
  }

  @Override
  protected void doInBackground() {
    File thumbnailFile = mThumbnailFile;
    if (mThumbnailCreateTask != null) {
      // Creation runs on this same background thread, before any upload starts.
      mThumbnailCreateTask.run();

      if (!mThumbnailCreateTask.isCreated()) {
        Log.w(getClass(), "Failed Thumbnail Uploading");
        return;
      } else {
        thumbnailFile = mThumbnailCreateTask.getThumbnailTempFile();
      }
    }

    final CloudFilesHandle cloudFilesHandle = Universe.getInstance().getCloudClient().getCloudFilesHandle();
    // The thumbnail goes into the parent folder of the cloud path; for /a/b/c.jpg the remote dir
    // is /a/b.
    final String remoteDir = new File(mCloudPathToFile).getParent();
    cloudFilesHandle.upload(thumbnailFile, remoteDir, this);

    try {
      final boolean isSuccess = mCountDownLatch.await(THUMBNAIL_UPLOAD_TIMEOUT, TimeUnit.MILLISECONDS);
      if (!isSuccess) {
        // Cancel is keyed by the remote dir plus the local file's name; /a/b and thumb.jpg give
        // /a/b/thumb.jpg.
        final String cloudPathToThumbnail = new File(remoteDir, thumbnailFile.getName()).getAbsolutePath();
        cloudFilesHandle.cancelUpload(cloudPathToThumbnail);
      }
    } catch (InterruptedException e) {
      // An interrupt goes through the error callback, which only counts the latch down.
      onUploadError(e);
    }
  }

  @Override
  protected NotificationExtra createNotification(NotificationExtraFactory factory) {
    /**
     * 通知はサムネイルのアップロードでは出さない。
     */
    return null;
  }

  @Override
  public String getKeyCloudPath() {
    return mCloudPathToFile;
  }

  @Override
  public void onUploadProgress(String cloudPathToFile, long currentSize, long totalSize, float progressRate) {
    // do nothing
  }

  @Override
  public void onUploadError(Throwable error) {
    mCountDownLatch.countDown();
  }

  @Override
  public void onUploadComplete() {
    mCountDownLatch.countDown();
  }

  @Override
  public void onUploadCancel() {
    mCountDownLatch.countDown();
  }
}
