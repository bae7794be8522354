/*
 * Uploads one local picture to the camera-uploads cloud folder and blocks the calling thread until
 * the upload finishes or one minute passes. run starts the upload with this object as the listener
 * and then waits on a one-count latch, which the complete, cancel and error callbacks each
 * release. The callbacks record the outcome in mResult, which starts as ERROR; on timeout, run
 * cancels the upload itself and records TIMEOUT. Callers read getResult, isCompleted and
 * getCloudPathToFile after run returns.
 */
package jp.co.ralmevia.ozziocloud.task;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;

public class CameraUploadTask implements Runnable, CloudFilesHandle.OnUploadListener {

    public enum CameraUploadResult {
        COMPLETE, CANCEL, ERROR, TIMEOUT, CAPACITY_OVER
    }

    /**
     * In milliseconds: 60 * 1000 = 60,000 ms, one minute.
     */
    private static final int CAMERA_UPLOAD_TIMEOUT = 60 * 1000;
    private final File mPictureFile;
    private final CountDownLatch mCountDownLatch;
    private boolean mCompleted;
    private String mCloudPathToFile;
    /**
     * Starting as ERROR means a cancel, an interruption, or any error other than capacity over is
     * reported as ERROR.
     */
    private CameraUploadResult mResult = CameraUploadResult.ERROR;

    public CameraUploadTask(MediaTaskIntent.Getter getter) {
        mPictureFile = getter.getLocalFile();
        // With a count of one, the first callback releases run, and any later countDown on a latch
        // already at zero does nothing.
        mCountDownLatch = new CountDownLatch(1);
    }

    @Override
    public void run() {
        Universe universe = Universe.getInstance();
        CloudFilesHandle fileHandle = universe.getCloudClient().getCloudFilesHandle();
        final String cloudPathToDir = CloudFolder
                .getAbsolutePath(CloudFolder.MainCategory.CAMERA_UPLOADS);
        // If the directory were /Camera and the picture a.jpg, this would give /Camera/a.jpg. That
        // path is the key used to cancel the upload on timeout.
        final String cloudPathToFile = new File(cloudPathToDir, mPictureFile.getName())
                .getAbsolutePath();

        fileHandle.upload(mPictureFile, cloudPathToDir, this);
        try {
            // Returns false only when the full 60,000 ms pass without any callback counting down.
            boolean countDowned = mCountDownLatch.await(CAMERA_UPLOAD_TIMEOUT,
                    TimeUnit.MILLISECONDS);
            if (!countDowned) {
                fileHandle.cancelUpload(cloudPathToFile);
                mResult = CameraUploadResult.TIMEOUT;
                return;
            }
        } catch (InterruptedException e) {
            // Goes through onUploadError, which releases the latch and leaves mResult at ERROR.
            // The early return keeps mCloudPathToFile null.
            onUploadError(e);
            return;
        }
        // Reached after a complete, cancel or error callback alike, so a non-null path on its own
        // does not mean success; check getResult.
        mCloudPathToFile = cloudPathToFile;
    }

    @Override
    public void onUploadProgress(String file, long progress, long total, float percentProgress) {
    }

    @Override
    public void onUploadComplete() {
        MediaClient mediaClient = Universe.getInstance().getMediaClient();
        // Recorded before the latch is released, so it is stored by the time run returns.
        mediaClient.putCameraLastUploaded(mPictureFile);
        mCompleted = true;
        mResult = CameraUploadResult.COMPLETE;
        mCountDownLatch.countDown();
    }

    @Override
    public void onUploadCancel() {
        // A cancel leaves mResult at its starting ERROR value.
        mCountDownLatch.countDown();
    }

    @Override
    public void onUploadError(Throwable e) {
        if (e instanceof StorageCapacityOverException) {
            mResult = CameraUploadResult.CAPACITY_OVER;
        }
        mCountDownLatch.countDown();
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public CameraUploadResult getResult() {
        return mResult;
    }

    public String getCloudPathToFile() {
        return mCloudPathToFile;
    }

}
