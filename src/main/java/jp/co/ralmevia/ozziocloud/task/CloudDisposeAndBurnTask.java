/*
 * Disposes of and burns one cloud file, given by the path in the intent, and clears its local
 * cache. When that succeeds and the file type has a thumbnail, it does the same for the thumbnail
 * path. Only a failure of the main call produces a notification.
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

public class CloudDisposeAndBurnTask extends CloudCacheControlBaseTask {
    private final String mPath;
    private CloudFilesResult mResult;

    public CloudDisposeAndBurnTask(Context context, Intent intent, Application application) {
        super(context, intent, application);

        mPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
    }

    @Override
    protected void doInBackground() {
        final CloudFilesHandle cloudFilesHandle = getCloudFilesHandle();

        mResult = cloudFilesHandle.disposeAndBurn(mPath);
        // The cache is cleared whether or not disposeAndBurn succeeded.
        removeCache(mPath);
        if (mResult.isSuccess() && shouldOperateWithThumbnail(mPath)) {
            final String subPath = getThumbnailPath(mPath);
            cloudFilesHandle.disposeAndBurn(subPath);
            // The thumbnail's cache key is built with FILE_UNKNOWN, while the main path uses a
            // null type. The result of the thumbnail disposeAndBurn is ignored.
            removeCacheFile(subPath);
        }
    }

    @Override
    protected NotificationExtra createNotification(NotificationExtraFactory factory) {
        // The failure notification uses the dispose task name, cloudtask_name_dispose, the same
        // one CloudDisposeTask uses.
        return (mResult != null && mResult.isSuccess()) ? null : factory
                .createForFailureCloudTask(mPath, R.string.cloudtask_name_dispose);
    }

    public String getKeyCloudPath() {
        return mPath;
    }
}
