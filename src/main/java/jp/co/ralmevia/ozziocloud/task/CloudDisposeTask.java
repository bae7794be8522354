/*
 * Disposes of one cloud file, given by the path in the intent, and clears its local cache. When
 * the dispose succeeds and the file type has a thumbnail, the thumbnail is disposed of and its
 * cache cleared as well. Success posts no notification; failure posts one naming the path.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

public class CloudDisposeTask extends CloudCacheControlBaseTask {
    private final String mPath;
    private CloudFilesResult mResult;

    public CloudDisposeTask(Context context, Intent intent, Application application) {
        super(context, intent, application);

        mPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
    }

    @Override
    protected void doInBackground() {
        final CloudFilesHandle cloudFilesHandle = getCloudFilesHandle();

        mResult = cloudFilesHandle.dispose(mPath);
        // Runs even when dispose failed, so the local cache entry is dropped either way.
        removeCache(mPath);
        if (mResult.isSuccess() && shouldOperateWithThumbnail(mPath)) {
            final String subPath = getThumbnailPath(mPath);
            cloudFilesHandle.dispose(subPath);
            // Uses the FILE_UNKNOWN cache key, unlike the null-type key used for the main path;
            // the thumbnail dispose result is not checked.
            removeCacheFile(subPath);
        }
    }

    @Override
    protected NotificationExtra createNotification(NotificationExtraFactory factory) {
        // A null result counts as a failure, just as an unsuccessful one does.
        return (mResult != null && mResult.isSuccess()) ? null : factory
                .createForFailureCloudTask(mPath, R.string.cloudtask_name_dispose);
    }

    public String getKeyCloudPath() {
        return mPath;
    }
}
