/*
 * Adds local cache clearing to cloud tasks: subclasses remove the cached entry for a cloud path
 * through the application's CloudFilesDataRepository. Any failure during removal is logged and
 * swallowed, so a cache problem never stops the surrounding task.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

abstract class CloudCacheControlBaseTask extends CloudBaseTask {
    private final CloudFilesDataRepository mCloudFilesRepository;

    public CloudCacheControlBaseTask(Context context, Intent intent, Application application) {
        super(context, intent);
        mCloudFilesRepository = OzzioCloudApplication.getCloudFilesDataRepository(application);
    }

    protected final void removeCacheFile(String cloudPath) {
        // The two variants differ only in the type passed to forKeyToRemove: FILE_UNKNOWN here,
        // null in removeCache(String).
        removeCache(cloudPath, FileInfo.Type.FILE_UNKNOWN);
    }

    protected final void removeCache(String cloudPath) {
        removeCache(cloudPath, null);
    }

    private void removeCache(String cloudPath, FileInfo.Type type) {
        try {
            mCloudFilesRepository.removeCache(CloudFilesDataRepository
                    .forKeyToRemove(cloudPath, type));
        } catch (Throwable e) {
            Log.e(getClass(), "", e);
        }
    }
}
