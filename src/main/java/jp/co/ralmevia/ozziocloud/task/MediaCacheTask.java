/*
 * Makes sure a cloud media file is in the local cache, then sends a copy broadcast. The
 * constructor takes the media viewer context and the cloud-files repository from the application,
 * and the cloud path and broadcast intent from the MediaTaskIntent getter. run() looks up the
 * file's info in the viewer context and downloads into the repository's temp dir only when that
 * key has no cache entry. It then registers the file under that key and broadcasts the copy intent
 * whether or not a download happened.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.media.MediaViewerContext;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class MediaCacheTask
implements Runnable {

  private final Context mContext;
  private final String mCloudPathToFile;
  private final Intent mCopyIntent;
  private final MediaViewerContext mMediaViewerContext;
  private final CloudFilesDataRepository mCloudFilesRepository;

  public MediaCacheTask(Context context, MediaTaskIntent.Getter getter, Application application) {
    mContext = context;
    mMediaViewerContext = OzzioCloudApplication.getMediaViewerContext(application);
    mCloudFilesRepository = OzzioCloudApplication.getCloudFilesDataRepository(application);
    mCloudPathToFile = getter.getCloudPathToFile();
    mCopyIntent = getter.copyIntent();
  }

  @Override
  public void run() {
    // With no viewer context, or no info for the path, nothing is cached and no broadcast is sent.
    if (mMediaViewerContext != null) {
      FileInfo info = mMediaViewerContext.getFileInfo(mCloudPathToFile);
      if (info != null) {
        // 未キャッシュならダウンロードしてキャッシュに追加
        CloudFilesDataRepository.Key key = CloudFilesDataRepository.forKey(info);
        if (!mCloudFilesRepository.hasCache(key)) {
          File tempDir = mCloudFilesRepository.getTempDir();

          Universe universe = Universe.getInstance();
          CloudFilesHandle handle = universe.getCloudClient().getCloudFilesHandle();
          handle.download(mCloudPathToFile, tempDir, null);

          // The cache entry points at tempDir/info.name, the same directory the download above was
          // given.
          mCloudFilesRepository.addCache(key, new File(tempDir, info.name));
        }

        mContext.sendBroadcast(mCopyIntent);
      }
    }
  }
}
