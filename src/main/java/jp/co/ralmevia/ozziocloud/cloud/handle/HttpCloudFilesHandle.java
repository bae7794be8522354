/*
 * Adapts a StorageClient to the CloudFilesHandle interface, checking auth expiration before most
 * remote calls and turning failures into CloudFilesResult failures, empty lists, null or listener
 * callbacks instead of throwing. Listings are converted to FileInfo, sorted by the CloudContext
 * and cached per directory in a CloudFilesListRepository. download reads the total size from that
 * cache, so a file's folder must have been listed before a download with a listener can report
 * progress. When the client uses crypto, uploads encrypt into a temporary file first and downloads
 * decrypt afterwards, and CRYPTO_RATE splits the reported progress between the crypto step and the
 * transfer. Progressive-file queries go straight to the injected repository.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.CloudContext;
import jp.co.ralmevia.ozziocloud.cloud.exception.AuthVerificationException;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesListRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFailureResultFactory;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.core.security.FileCryptoHelper;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.StorageStatus;
import jp.co.ralmevia.ozziocloud.validator.NewFileNameValidator;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.StorageClient;
import jp.co.ralmevia.storage.data.ConflictPolicy;
import jp.co.ralmevia.storage.data.StorageCapacity;
import jp.co.ralmevia.storage.data.StorageFile;
import jp.co.ralmevia.storage.exception.OperationInterruptedException;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;
import jp.co.ralmevia.storage.exception.StorageClientException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;
import jp.co.ralmevia.storage.exception.WriteConflictException;

public class HttpCloudFilesHandle implements CloudFilesHandle {

    /**
     * Share of the 0..1 progress range given to the crypto step when crypto is on. With 0.5, an
     * upload's transfer is reported from 0.5 to 1.0, and a download's transfer from 0 to 0.5.
     */
    private static final float CRYPTO_RATE = 0.5F;

    private final CloudContext mCloudContext;

    private final StorageClient mStorageClient;

    private final ProgressiveFilesRepository mProgressiveFilesRepository;

    /**
     * Latest listing per directory path, filled by both listing methods and read by download to
     * find a file's total size.
     */
    private final CloudFilesListRepository mCloudFilesListRepository;

    /**
     * Built with the storage client's crypto key; supplies the temporary file for a cloud path and
     * encrypts or decrypts files and byte arrays.
     */
    private final FileCryptoHelper mFileCryptoHelper;

    private final NewFileNameValidator mNewFileNameValidator;

    private final CloudFailureResultFactory mFailureResultFactory;

    public HttpCloudFilesHandle(CloudContext cloudContext,
                                StorageClient storageClient,
                                ProgressiveFilesRepository progressiveFilesRepository) {
        mCloudContext = cloudContext;
        mStorageClient = storageClient;
        mProgressiveFilesRepository = progressiveFilesRepository;

        // Created here rather than injected, so each handle instance keeps its own listing cache.
        mCloudFilesListRepository = new CloudFilesListRepository();
        mFileCryptoHelper = new FileCryptoHelper(cloudContext.getContext(), storageClient.getCryptoKey());

        mNewFileNameValidator = new NewFileNameValidator(cloudContext.getContext());

        // Failure results are built with this class as their source.
        mFailureResultFactory = new CloudFailureResultFactory(getClass());
    }

    @Override
    public CloudFilesResult rename(String clouPathToFileOrDir, String newName) {
        CloudFilesResult result;

        try {
            File preFile = new File(clouPathToFileOrDir);
            // Compares only the last path segment: renaming "/docs/a.txt" to "a.txt" returns a
            // failure at once, with no auth check or remote call.
            if (newName.equals(preFile.getName())) {
                result = mFailureResultFactory.failedCloudFiles(new IllegalArgumentException("Parent cannot move into children."));
                return result;
            }

            // Auth is verified before any remote call; an AuthVerificationException becomes a
            // failure result like the storage exceptions below.
            mCloudContext.verifyAuthExpiration();
            mStorageClient.rename(clouPathToFileOrDir, newName);
            result = CloudFilesResult.SUCCESS;
        } catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (WriteConflictException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (StorageClientException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (Throwable t) {
            result = mFailureResultFactory.failedCloudFiles(t);
        }

        return result;
    }

    @Override
    public CloudFilesResult move(String srcPathToFile, String dstPathToDir) {
        CloudFilesResult result;

        try {
            // Invalid source and destination pairs, such as a parent moved into its own child, are
            // rejected locally before auth is checked.
            if(CloudFolder.isUnavailableToMove(srcPathToFile,dstPathToDir)){
                result = mFailureResultFactory.failedCloudFiles(new IllegalArgumentException("Parent cannot move into children."));
                return result;
            }
            mCloudContext.verifyAuthExpiration();
            mStorageClient.move(srcPathToFile, dstPathToDir);

            result = CloudFilesResult.SUCCESS;
        } catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (WriteConflictException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (StorageClientException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (Throwable t) {
            result = mFailureResultFactory.failedCloudFiles(t);
        }

        return result;
    }

    @Override
    public List<FileInfo> listFiles(String pathToDir) {
        List<FileInfo> files;

        try {
            mCloudContext.verifyAuthExpiration();
            // Each StorageFile is converted with HandleUtil, the list is sorted by the context,
            // and the sorted list is both cached and returned.
            List<StorageFile> storageFiles = mStorageClient.listFiles(pathToDir);
            files = new ArrayList<FileInfo>(storageFiles.size());
            for (StorageFile storageFile : storageFiles) {
                files.add(HandleUtil.toFileInfo(storageFile));
            }

            // sortFiles returns the list to use; its result, not the unsorted copy, is what is
            // cached and returned.
            files = mCloudContext.sortFiles(files);
            mCloudFilesListRepository.putLatest(pathToDir, files);
            return files;
        } catch (StorageFileNotFoundException e) {
            Log.e(getClass(), e.toString());
        } catch (StorageClientException e) {
            Log.e(getClass(), e.toString());
        } catch (AuthVerificationException e) {
            Log.e(getClass(), e.toString());
        } catch (Throwable e) {
            Log.e(getClass(), e.toString());
        }

        // On any failure an empty list is still stored as the latest listing for the path, so a
        // download from that folder with a listener then finds no FileInfo.
        files = Collections.emptyList();
        mCloudFilesListRepository.putLatest(pathToDir, files);
        return files;
    }

    @Override
    public List<FileInfo> listFilesWithUnUploadFile(String pathToDir) {

        List<FileInfo> files;

        try {
            mCloudContext.verifyAuthExpiration();
            // Same flow as listFiles, but entries come from listFilesWithUnUploadFile; both
            // methods cache under the same path key, so whichever ran last decides what download
            // sees.
            List<StorageFile> storageFiles = mStorageClient.listFilesWithUnUploadFile(pathToDir);
            files = new ArrayList<FileInfo>(storageFiles.size());
            for (StorageFile storageFile : storageFiles) {
                files.add(HandleUtil.toFileInfo(storageFile));
            }

            files = mCloudContext.sortFiles(files);
            mCloudFilesListRepository.putLatest(pathToDir, files);
            return files;
        } catch (StorageFileNotFoundException e) {
            Log.e(getClass(), e.toString());
        } catch (StorageClientException e) {
            Log.e(getClass(), e.toString());
        } catch (AuthVerificationException e) {
            Log.e(getClass(), e.toString());
        } catch (Throwable e) {
            Log.e(getClass(), e.toString());
        }

        files = Collections.emptyList();
        mCloudFilesListRepository.putLatest(pathToDir, files);
        return files;
    }

    @Override
    public List<FileInfo> listFiles() {
        // The root listing uses "/" as its path.
        return listFiles("/");
    }

    @Override
    public CloudFilesResult dispose(String fileOrDirPath) {
        CloudFilesResult result;

        try {
            mCloudContext.verifyAuthExpiration();
            // No local checks: the path goes straight to the client after auth, and every failure
            // is wrapped by the factory.
            mStorageClient.dispose(fileOrDirPath);

            result = CloudFilesResult.SUCCESS;
        } catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (StorageClientException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (Throwable t) {
            result = mFailureResultFactory.failedCloudFiles(t);
        }

        return result;
    }

    @Override
    public CloudFilesResult disposeAndBurn(String fileOrDirPath){
        CloudFilesResult result;

        try {
            mCloudContext.verifyAuthExpiration();
            // Same shape as dispose, but calls the client's disposeAndBurn instead.
            mStorageClient.disposeAndBurn(fileOrDirPath);

            result = CloudFilesResult.SUCCESS;
        } catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (StorageClientException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (Throwable t) {
            result = mFailureResultFactory.failedCloudFiles(t);
        }

        return result;
    }

    @Override
    public CloudFilesResult mkdir(String newDirPath) {
        CloudFilesResult result;

        try {
            mCloudContext.verifyAuthExpiration();
            // A WriteConflictException from the client is caught here, as in rename and move, and
            // reported as a failure result.
            mStorageClient.mkdir(newDirPath);

            result = CloudFilesResult.SUCCESS;
        } catch (StorageFileNotFoundException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (WriteConflictException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (StorageClientException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (AuthVerificationException e) {
            result = mFailureResultFactory.failedCloudFiles(e);
        } catch (Throwable t) {
            result = mFailureResultFactory.failedCloudFiles(t);
        }

        return result;
    }

    @Override
    public void upload(File srcFile, String dstPath, CloudFilesHandle.OnUploadListener listener) {
        final CloudFilesHandle.OnUploadListener onUploadListener = listener;
        // Read once so the progress weighting and the choice of upload path below stay consistent
        // for the whole call.
        final boolean useCrypto = mStorageClient.useCrypto();
        // Encryption accounts for the first part of the reported progress
        final float baseRate = useCrypto ? CRYPTO_RATE : 0F;

        // The cloud path is the destination folder joined with the source name, for example
        // "/photos" and "a.jpg" give "/photos/a.jpg"; it keys progress callbacks and the temporary
        // crypto file.
        final String cloudPathToFile = new File(dstPath, srcFile.getName()).getAbsolutePath();

        try {
            mCloudContext.verifyAuthExpiration();

            // Stays null when the caller passed no listener, so the client then uploads without
            // progress reports.
            StorageClient.OnUploadStateListener storageListener = null;
            if (onUploadListener != null) {
                // Sizes of -1 and a rate of 0 tell the caller the transfer has started but its
                // size is not yet known.
                onUploadListener.onUploadProgress(cloudPathToFile, -1L, -1L, 0F);
                storageListener = new StorageClient.OnUploadStateListener() {
                    @Override
                    public void onUploadProgress(long uploaded, long amount) {
                        // Maps transfer progress into the range left after crypto: with crypto, 50
                        // of 100 bytes gives 0.5 + 0.5 * 0.5 = 0.75; without crypto it gives 0.5.
                        float rate = (float) (uploaded * 1.0 / amount);
                        rate = baseRate + (1F - baseRate) * rate;

                        onUploadListener.onUploadProgress(cloudPathToFile, uploaded, amount, rate);
                    }
                };
            }

            if (useCrypto) {
                // A null temporary file or a failed encryption is reported as "Crypto Failed" and
                // ends the call before anything is uploaded.
                File encryptedFile = mFileCryptoHelper.getFileToCrypto(cloudPathToFile);
                if (encryptedFile == null || !mFileCryptoHelper.encrypt(srcFile, encryptedFile)) {
                    if (onUploadListener != null) {
                        onUploadListener.onUploadError(new RuntimeException("Crypto Failed"));
                    }
                    return;
                }

                if (onUploadListener != null) {
                    long amount = encryptedFile.length();
                    // Marks encryption as finished by reporting baseRate, with the encrypted
                    // file's length as the amount.
                    onUploadListener.onUploadProgress(cloudPathToFile, 0, amount, baseRate);
                }
                // The encrypted copy, not srcFile, is what reaches storage, and it is deleted once
                // the upload call returns.
                mStorageClient.upload(encryptedFile, dstPath, ConflictPolicy.ABORT, storageListener);
                encryptedFile.delete();
            } else {
                mStorageClient.upload(srcFile, dstPath, ConflictPolicy.ABORT, storageListener);
            }

            if (onUploadListener != null) {
                onUploadListener.onUploadComplete();
            }
        } catch (OperationInterruptedException e) {
            if (e.isCanceled()) {
                if (onUploadListener != null) {
                    onUploadListener.onUploadCancel();
                }
            } else {
                Log.e(getClass(), "", e);

                if (onUploadListener != null) {
                    onUploadListener.onUploadError(e);
                }
            }
        } catch (StorageCapacityOverException e) {
            // Capacity overruns are logged and passed to onUploadError like any other exception.
            Log.e(getClass(), "", e);
            if (onUploadListener != null) {
                onUploadListener.onUploadError(e);
            }
        } catch(Exception e){
            Log.e(getClass(), "", e);
            if (onUploadListener != null) {
                onUploadListener.onUploadError(e);
            }
        }
    }

    @Override
    public void download(String srcPath, File dstDir, CloudFilesHandle.OnDownloadListener listener) {
        final CloudFilesHandle.OnDownloadListener onDownloadListener = listener;
        final boolean useCrypto = mStorageClient.useCrypto();
        // Decryption accounts for the last part of the reported progress
        final float baseRate = useCrypto ? CRYPTO_RATE : 0;

        try {
            mCloudContext.verifyAuthExpiration();

            StorageClient.OnDownloadStateListener storageListener = null;
            if (onDownloadListener != null) {
                // Same start signal as upload: sizes of -1 and rate 0 before the size is known.
                onDownloadListener.onDownloadProgress(srcPath, -1L, -1L, 0F);
                // Only when a listener is given, the total size comes from the cached listing; if
                // the path is not cached, an IllegalStateException is reported and nothing is
                // downloaded.
                FileInfo fileInfo = mCloudFilesListRepository.getFileInfoByPath(srcPath);
                if (fileInfo == null) {
                    onDownloadListener.onDownloadError(new IllegalStateException());
                    return;
                }

                final long totalSize = fileInfo.size;
                storageListener = new StorageClient.OnDownloadStateListener() {

                    @Override
                    public void onDownloadProgress(long downloaded) {
                        // Transfer progress fills the range before decryption: with crypto, 30 of
                        // 100 bytes gives 0.3 * 0.5 = 0.15; without crypto it gives 0.3.
                        float rate = (float) (downloaded * 1.0 / totalSize);
                        rate = rate * (1F - baseRate);

                        onDownloadListener.onDownloadProgress(srcPath, downloaded, totalSize, rate);
                    }
                };
            }

            if (useCrypto) {
                // The temporary file comes from the cloud path; a null result is reported as
                // "Crypto Failed" before any download starts.
                File encryptedFile = mFileCryptoHelper.getFileToCrypto(srcPath);
                if (encryptedFile == null) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadError(new RuntimeException("Crypto Failed"));
                    }
                    return;
                }

                // Downloads into the temporary file's folder, then decrypts from encryptedFile
                // into dstDir under that file's name, so the download must leave the file at
                // encryptedFile's path.
                mStorageClient.download(srcPath, encryptedFile.getParentFile(), storageListener);
                File decryptedFile = new File(dstDir, encryptedFile.getName());
                if (!mFileCryptoHelper.decrypt(encryptedFile, decryptedFile)) {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadError(new RuntimeException("Crypto Failed"));
                    }
                    return;
                }

                if (onDownloadListener != null) {
                    long amount = encryptedFile.length();
                    // After decryption succeeds, progress jumps to 1.0, with the encrypted file's
                    // length as the amount.
                    onDownloadListener.onDownloadProgress(srcPath, 0, amount, 1F);
                }

                // The temporary encrypted file is deleted only after a successful decryption.
                encryptedFile.delete();
            } else {
                mStorageClient.download(srcPath, dstDir, storageListener);
            }

            if (onDownloadListener != null) {
                onDownloadListener.onDownloadComplete();
            }
        } catch (OperationInterruptedException e) {
            if (e.isCanceled()) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadCancel();
                }
            } else {
                Log.e(getClass(), "", e);

                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadError(e);
                }
            }
        } catch (Exception e) {
            Log.e(getClass(), "", e);
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadError(e);
            }
        }
    }

    @Override
    public StorageStatus getStorageStatus() {
        // A new status is returned even on failure, without available being set to true; auth
        // failures are logged as warnings, other failures as errors.
        StorageStatus status = new StorageStatus();

        try {
            mCloudContext.verifyAuthExpiration();
            StorageCapacity capacity = mStorageClient.getStorageCapacity();

            status.available = true;
            status.totalSize = capacity.totalSize;
            status.usedSize = capacity.usedSize;
        } catch (StorageClientException e) {
            Log.e(getClass(), "", e);
        } catch (AuthVerificationException e) {
            Log.w(getClass(), "", e);
        }catch (Throwable t) {
            Log.e(getClass(), "", t);
        }

        return status;
    }

    @Override
    public void cancelUpload(String srcPath) {
        // Passes the path straight to the client, with no auth check or error handling.
        mStorageClient.cancelUpload(srcPath);
    }

    @Override
    public void cancelDownload(String srcPath) {
        // Same as cancelUpload, for downloads.
        mStorageClient.cancelDownload(srcPath);
    }

    @Override
    public Bitmap downloadAsBitmap(String cloudPathToFile) {
        Bitmap bitmap = null;

        try {
            // An expired auth returns null here, but exceptions from downloadAsBytes below are not
            // caught and reach the caller.
            mCloudContext.verifyAuthExpiration();
        } catch (AuthVerificationException e) {
            Log.w(getClass(), "", e);
            return bitmap;
        }

        byte[] bytes = mStorageClient.downloadAsBytes(cloudPathToFile);
        if (bytes != null) {
            if (mStorageClient.useCrypto()) {
                // Bytes are decrypted only when the client uses crypto, and the result is what
                // gets decoded.
                bytes = mFileCryptoHelper.decrypt(bytes);
            }

            // BitmapFactory returns null when the bytes are not a decodable image, so a null
            // result can mean either no data or bad data.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    @Override
    public ValidateResult validateNewFileName(String parentPath, String newFileName) {
        // Pure delegation; no auth check, because validation needs no remote call.
        return mNewFileNameValidator.validate(parentPath, newFileName);
    }

    @Override
    public List<ProgressiveFile> listProgressiveFiles(String sourceDir) {
        // Read from the injected repository without an auth check or error handling.
        return mProgressiveFilesRepository.listFiles(sourceDir);
    }

    @Override
    public boolean containsProgressiveFile(ProgressiveAction action, String... filePaths) {
        // True as soon as any path is queued with the given action; an empty path list returns
        // false. The lookup depends on ProgressiveFile equality for a path and action pair.
        for (String filePath : filePaths) {
            if (mProgressiveFilesRepository.contains(new ProgressiveFile(filePath, action))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<StorageFile> listRawFiles(String pathToDir) {
        // Returns the client's StorageFile list unconverted, unsorted and uncached, so the listing
        // cache used by download is not updated.
        try {
            mCloudContext.verifyAuthExpiration();

            List<StorageFile> result = mStorageClient.listFiles(pathToDir);
            return result;
        } catch (StorageFileNotFoundException e) {
            // A missing folder gives an empty list, while every other failure below falls through
            // to null, so callers must handle both outcomes.
            Log.w(getClass(), "", e);
            return Collections.emptyList();
        } catch (StorageClientException e) {
            Log.w(getClass(), "", e);
        } catch (AuthVerificationException e) {
            Log.w(getClass(), "", e);
        } catch (Throwable t) {
            Log.w(getClass(), "", t);
        }

        return null;
    }
}
