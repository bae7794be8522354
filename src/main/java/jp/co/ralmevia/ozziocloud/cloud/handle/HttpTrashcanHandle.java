/*
 * Runs trash operations through a StorageClient, and only after the CloudContext confirms the
 * login has not expired. Storage and auth failures become return values instead of exceptions.
 * Every public method calls verifyAuthExpiration first and then makes one storage call. listFiles
 * converts each StorageFile to FileInfo and lets the context order the result. recycle, burn and
 * burnAll report TrashcanResult.SUCCESS or a failure built by a shared factory, while
 * deleteOldGarbage reports only a count.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.CloudContext;
import jp.co.ralmevia.ozziocloud.cloud.exception.AuthVerificationException;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFailureResultFactory;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.storage.StorageClient;
import jp.co.ralmevia.storage.data.StorageFile;
import jp.co.ralmevia.storage.exception.StorageClientException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;

/**
 * HTTP を使用してゴミ箱の一覧取得や操作を行うクラス
 *
 */
public class HttpTrashcanHandle implements TrashcanHandle {
    /**
     * Supplies the expiration check run before every storage call and the sortFiles step applied
     * to listed entries.
     */
    private final CloudContext mCloudContext;
    private final StorageClient mStorageClient;

    private final CloudFailureResultFactory mFailureResultFactory;

    /**
     * インスタンスを生成します
     *
     * @param cloudContext  ログイン状態を扱うインスタンス
     * @param storageClient  ゴミ箱操作などに使用するStorageClientインスタンス
     */
    public HttpTrashcanHandle(CloudContext cloudContext, StorageClient storageClient) {
        mCloudContext = cloudContext;
        mStorageClient = storageClient;

        // Created once per handle from this class and reused by recycle, burn and burnAll to turn
        // any caught exception into a failed TrashcanResult.
        mFailureResultFactory = new CloudFailureResultFactory(getClass());
    }

    @Override
    public List<FileInfo> listFiles() {
        try {
            // If the login has expired this throws AuthVerificationException, so no listing
            // request is sent.
            mCloudContext.verifyAuthExpiration();

            // A single request from offset 0, so at most StorageClient.MAX_LIMIT_FOR_LIST_GARBAGES
            // entries can ever be returned.
            List<StorageFile> storageFiles = mStorageClient.listGarbage(0, StorageClient.MAX_LIMIT_FOR_LIST_GARBAGES);
            ArrayList<FileInfo> files = new ArrayList<>(storageFiles.size());
            for (StorageFile file : storageFiles) {
                files.add(HandleUtil.toFileInfo(file));
            }

            // The returned order comes from the context's sortFiles, not from the order the
            // storage client produced.
            return mCloudContext.sortFiles(files);
        }
        catch (StorageClientException e) {
            Log.e(getClass(), "", e);
        }
        catch (AuthVerificationException e) {
            Log.e(getClass(), "", e);
        }
        catch (Throwable tr) {
            Log.e(getClass(), "", tr);
        }
        // Reached only after a failure has been logged, so callers get an empty list for an error
        // just as they would for an empty trash.
        return Collections.emptyList();
    }

    @Override
    public int deleteOldGarbage(int maxRetentionPeriodInDay) {
        // Stays 0 unless the storage call returns normally: an expired login or any exception
        // yields 0, the same as having nothing old to delete.
        int resultCount = 0;
        try {
            mCloudContext.verifyAuthExpiration();

            // maxRetentionPeriodInDay is passed through unchanged; the storage client decides
            // which entries count as old.
            resultCount = mStorageClient.deleteOldGarbage(maxRetentionPeriodInDay);
        }
        catch (StorageFileNotFoundException ignore) {
            // 古いゴミがなくても error ではない
        }
        catch (StorageClientException e) {
        }
        catch (AuthVerificationException e) {
        }
        catch (Throwable tr) {
        }
        return resultCount;
    }

    @Override
    public TrashcanResult recycle(String path, BigInteger file_no) {
        TrashcanResult result;
        try {
            mCloudContext.verifyAuthExpiration();

            mStorageClient.recycle(path, file_no);

            // Reached only when both the auth check and the storage call return without throwing.
            result = TrashcanResult.SUCCESS;
        }
        catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (StorageClientException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (Throwable tr) {
            // Catching Throwable means even unchecked errors from the client come back as a failed
            // result instead of propagating.
            result = mFailureResultFactory.failedTrashcan(tr);
        }
        return result;
    }

    @Override
    public TrashcanResult burn(String path, BigInteger file_no) {
        TrashcanResult result;
        try {
            mCloudContext.verifyAuthExpiration();

            mStorageClient.burn(path, file_no);

            result = TrashcanResult.SUCCESS;
        }
        catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (StorageClientException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (Throwable tr) {
            result = mFailureResultFactory.failedTrashcan(tr);
        }
        return result;
    }

    @Override
    public TrashcanResult burnAll() {
        TrashcanResult result;
        try {
            mCloudContext.verifyAuthExpiration();

            // Unlike recycle and burn there is no separate not-found branch; anything thrown still
            // ends in a failed result.
            mStorageClient.burnAll();

            result = TrashcanResult.SUCCESS;
        }
        catch (StorageClientException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedTrashcan(e);
        }
        catch (Throwable tr) {
            result = mFailureResultFactory.failedTrashcan(tr);
        }
        return result;
    }
}
