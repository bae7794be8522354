/*
 * Permanently deletes one trashcan entry, identified by the cloud path and file number taken from
 * the intent. After a successful burn of a file whose type has a thumbnail, it also burns the
 * thumbnail entry. A notification is produced only on failure.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.content.Context;
import android.content.Intent;

import java.math.BigInteger;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

public class CloudBurnTask extends CloudBaseTask {
    private final String mPath;
    private final BigInteger mFileNo;
    private TrashcanResult mResult;

    public CloudBurnTask(Context context, Intent intent) {
        super(context, intent);

        mPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
        // The cast requires the extra to be a BigInteger if present; any other Serializable throws
        // ClassCastException here.
        mFileNo = (BigInteger) intent.getSerializableExtra(CloudTaskIntent.EXTRA_FILE_NO);
    }

    @Override
    protected void doInBackground() {
        final TrashcanHandle trashcanHandle = getTrashcanHandle();

        mResult = trashcanHandle.burn(mPath, mFileNo);
        // The thumbnail is burned only after the main burn succeeds, with BigInteger.ZERO as its
        // file number, and its result is ignored.
        if (mResult.isSuccess() && shouldOperateWithThumbnail(mPath)) {
            trashcanHandle.burn(getThumbnailPath(mPath), BigInteger.ZERO);
        }
    }

    @Override
    protected NotificationExtra createNotification(NotificationExtraFactory factory) {
        // Success returns null, so nothing is posted. A failed or null result gives a failure
        // notification naming mPath.
        return (mResult != null && mResult.isSuccess()) ? null : factory
                .createForFailureCloudTask(mPath, R.string.cloudtask_name_burn);
    }

    public String getKeyCloudPath() {
        return mPath;
    }
}
