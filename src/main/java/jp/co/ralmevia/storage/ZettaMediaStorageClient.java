/*
 * Adapts a ZettaMedia storage backend to the AbstractStorageClient contract, turning each storage
 * operation into one or more ZettaMediaClient calls and mapping backend failures onto the
 * StorageClientException family. Every operation gets its client from a ClientHolder, which owns
 * the AndroidHttpClient and ZettaMediaClient pair; refresh builds that pair and close tears it
 * down. Listing methods page through the server with cursors taken from the last entry of the
 * previous page, and offset-based variants first walk forward to locate the entry just before the
 * offset. Upload runs a fixed sequence: capacity check, entry insert, location lookup, block
 * write, completion notice. Recycle-bin entries are addressed either by path or, when a non-zero
 * file number is known, by a lookup that scans the whole bin.
 */
package jp.co.ralmevia.storage;

import android.net.http.AndroidHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.storage.data.ConflictPolicy;
import jp.co.ralmevia.storage.data.StorageAuthToken;
import jp.co.ralmevia.storage.data.StorageCapacity;
import jp.co.ralmevia.storage.data.StorageFile;
import jp.co.ralmevia.storage.exception.CapacityExceededException;
import jp.co.ralmevia.storage.exception.OperationConflictException;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;
import jp.co.ralmevia.storage.exception.StorageClientException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;
import jp.co.ralmevia.storage.exception.UnauthorizedException;
import jp.co.ralmevia.storage.exception.UnavailableAccessStorageServerException;
import jp.co.ralmevia.storage.exception.UnexpectedParametersException;
import jp.co.ralmevia.storage.exception.WriteConflictException;
import jp.co.ralmevia.storage.zettamedia.SimpleRequestExecutor;
import jp.co.ralmevia.zettamedia.FileWriteClient;
import jp.co.ralmevia.zettamedia.ZettaMediaClient;
import jp.co.ralmevia.zettamedia.ZettaMediaClientFactory;
import jp.co.ralmevia.zettamedia.ZettaMediaHttpRequestExecutor;
import jp.co.ralmevia.zettamedia.ZettaMediaRetval;
import jp.co.ralmevia.zettamedia.ZettaMediaThinClient;
import jp.co.ralmevia.zettamedia.data.FileType;
import jp.co.ralmevia.zettamedia.data.ZettaMediaDelFileInfo;
import jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo;
import jp.co.ralmevia.zettamedia.data.output.FileSelectOutput;
import jp.co.ralmevia.zettamedia.data.output.GetFileLocationOutput;
import jp.co.ralmevia.zettamedia.data.output.GetUsedCapaOutput;
import jp.co.ralmevia.zettamedia.data.output.RecycleBinSelectOutput;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaHttpStatusException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaPathMissingException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaRetvalException;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaAuthHelper;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaParam;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaPathResolver;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Each public operation catches ZettaMedia exceptions and rethrows a storage exception, so callers
 * never see backend types except from the static serviceLogin.
 */
public class ZettaMediaStorageClient extends AbstractStorageClient {
    /**
     * Shared by every AndroidHttpClient and request executor this class creates, including the
     * one-off client in serviceLogin.
     */
    private static final String USER_AGENT = "ZettaMedia StorageClient";

    /**
     * Created once per instance and replaced only internally by refresh; onClose leaves it
     * unusable, after which getClient throws.
     */
    private final ClientHolder mClientHolder;
    /**
     * Consulted twice: upload asks it whether the file fits, and getStorageCapacity takes the
     * contract size from it.
     */
    private final StorageValidator mStorageValidator;

    /**
     * The holder is refreshed right away so that getClient succeeds immediately after
     * construction; the AndroidHttpClient opened here stays alive until onClose.
     */
    public ZettaMediaStorageClient(StorageAuthToken authToken, HttpHost host, StorageValidator storageValidator) {
        super(authToken.dataKey);

        mClientHolder = new ClientHolder(host, authToken);
        mClientHolder.refresh();
        mStorageValidator = storageValidator;
    }

    /**
     * Builds the executor used by both ClientHolder.refresh and serviceLogin, so both send the
     * same user agent header.
     */
    private static ZettaMediaHttpRequestExecutor createRequestExecutor(
            HttpHost httpHost, AndroidHttpClient httpClient, String userAgent) {
        SimpleRequestExecutor requestExecutor = new SimpleRequestExecutor(httpHost, httpClient);
        requestExecutor.setUserAgent(userAgent);
        return requestExecutor;
    }

    /**
     * Pages through the directory by passing the previous FileSelectOutput back into runFileSelect
     * as the cursor, stopping when hasMore is false or a page comes back empty.
     */
    @Override
    public List<StorageFile> listFiles(String path)
            throws StorageFileNotFoundException, StorageClientException {
        ArrayList<StorageFile> files = new ArrayList<StorageFile>();
        try {
            // A null cursor asks for the first page; afterwards the previous page itself is the
            // cursor.
            FileSelectOutput fileSelectOutput = null;
            do {
                fileSelectOutput =
                        mClientHolder.getClient().runFileSelect(path, fileSelectOutput);
                // An empty page ends the loop even if hasMore would report more, which guards the
                // for-each below from running on a page with no entries.
                if (fileSelectOutput.count <= 0) {
                    break;
                }
                for (ZettaMediaFileInfo fileInfo : fileSelectOutput.file_info) {
                    // Entries that are neither directories nor uploaded files are left out;
                    // listFilesWithUnUploadFile is the variant that keeps them.
                    if (fileInfo.isDir() || fileInfo.isUploaded()) {
                        StorageFile fileProperty = fileInfoToStorageFile(fileInfo, path, false, null);
                        files.add(fileProperty);
                    }
                }
            } while (fileSelectOutput.hasMore());
        } catch (ZettaMediaRetvalException e) {
            // The path overload turns ZM_NOT_FOUND into StorageFileNotFoundException for this
            // path; a null result means no common mapping applies, so a generic
            // StorageClientException is thrown instead.
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
        return files;
    }
    
    /**
     * Same paging loop as listFiles(String) but without the directory-or-uploaded filter, so every
     * entry the server returns is converted.
     */
    @Override
    public List<StorageFile> listFilesWithUnUploadFile(String path)
    		throws StorageFileNotFoundException, StorageClientException {
    	ArrayList<StorageFile> files = new ArrayList<StorageFile>();
        try {
            FileSelectOutput fileSelectOutput = null;
            do {
            	fileSelectOutput =
            			mClientHolder.getClient().runFileSelect(path, fileSelectOutput);
                if (fileSelectOutput.count <= 0) {
                    break;
                }
                for (ZettaMediaFileInfo fileInfo : fileSelectOutput.file_info) {
                    StorageFile fileProperty = fileInfoToStorageFile(fileInfo, path, false, null);
                    files.add(fileProperty);
                }
            } while (fileSelectOutput.hasMore());
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
        return files;
    }

    /**
     * Converts one server entry into a StorageFile; with isDelFile true and a delete record it
     * reports deletion time and the record's file number, otherwise registration time and a zero
     * file number, which recycle and burn treat as address-by-path.
     */
    private static StorageFile fileInfoToStorageFile(
            ZettaMediaFileInfo fileInfo, String basePath, boolean isDelFile, ZettaMediaDelFileInfo delFileInfo) {
        StorageFile storageFile = new StorageFile();
        storageFile.fileName = fileInfo.name;
        storageFile.contentType = fileInfo.isDir() ? StorageFile.Type.DIRECTORY : StorageFile.Type.FILE;
        storageFile.size = fileInfo.file_size;
        storageFile.up_ok_flag = fileInfo.up_ok_flag;
        // A zero file_no is the marker recycle and burn check to decide between path-based and
        // number-based recycle-bin calls.
        if (delFileInfo != null) {
            storageFile.file_no = delFileInfo.usr_fileno;
        } else {
            storageFile.file_no = BigInteger.ZERO;
        }

        // Both conditions are needed: deleteOldGarbage passes null with isDelFile false, so its
        // entries fall back to registration time.
        if (isDelFile && delFileInfo != null) {
            storageFile.datetime = delFileInfo.getDeleteTmMillis();
        } else {
            storageFile.datetime = fileInfo.getRegistTmMillis();
        }
        // Listings of a directory join the base path and name, e.g. base "/photos" and name
        // "a.jpg" give "/photos/a.jpg"; recycle-bin listings pass null and use the entry's recover
        // path instead.
        if (basePath != null) {
            storageFile.path = new File(basePath, fileInfo.name).getAbsolutePath();
        } else {
            storageFile.path = fileInfo.getRecoverPath();
        }


        return storageFile;
    }

    /**
     * Works in two phases: first page forward until the entry at index offset - 1 is found and
     * take its name, then fetch pages that start from that name until fragmentSize entries have
     * been scanned.
     */
    @Override
    public List<StorageFile> listFiles(String path, int offset, int limit)
            throws StorageFileNotFoundException, StorageClientException {
        try {
            // The page size never exceeds ZettaMediaParam.MAX_LIMIT, so a larger limit is silently
            // reduced.
            int fragmentSize = Math.min(limit, ZettaMediaParam.MAX_LIMIT);
            String nameNext = "";
            // With offset 0 the skip phase is bypassed and nameNext keeps its initial value for
            // the first fetch.
            if (offset > 0) {
                FileSelectOutput fileSelectOutput = null;
                int count = 0;
                int location;
                do {
                    // index of the entry just before offset within the page being fetched
                    location = offset - count - 1;
                    fileSelectOutput = mClientHolder.getClient().runFileSelect(
                            path, fileSelectOutput);
                    count += fileSelectOutput.count;
                    // If the directory holds no more than offset entries, the caller gets an empty
                    // list rather than an out-of-range lookup.
                    if (count < offset && !fileSelectOutput.hasMore()) {
                        return new ArrayList<StorageFile>();
                    }
                } while (count < offset);
                nameNext = fileSelectOutput.file_info.get(location).name;
            }
            ArrayList<StorageFile> files = new ArrayList<StorageFile>();
            FileSelectOutput fileSelectOutput;
            int count = 0;
            // count includes entries skipped by the directory-or-uploaded filter, so the result
            // can hold fewer than fragmentSize items; the skip phase likewise counts every entry
            // toward the offset.
            do {
                fileSelectOutput = mClientHolder.getClient().runFileSelect(
                        path, fragmentSize, nameNext);
                for (ZettaMediaFileInfo fileInfo : fileSelectOutput.file_info) {
                    if (fileInfo.isDir() || fileInfo.isUploaded()) {
                        files.add(fileInfoToStorageFile(fileInfo, path, false, null));
                    }
                    ++count;
                    // Returning as soon as fragmentSize entries are scanned stops mid-page, so a
                    // later call with a larger offset resumes exactly where this one stopped.
                    if (count == fragmentSize) {
                        return files;
                    }
                }
                // An empty page ends fetching; it also keeps the cursor lookup below from reading
                // index -1.
                if (fileSelectOutput.count <= 0) {
                    break;
                }
                // The last name of this page becomes the starting point of the next fetch.
                nameNext = fileSelectOutput.file_info.get(fileSelectOutput.count - 1).name;
            } while (fileSelectOutput.hasMore());
            return files;
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Registers a DOWNLOAD operation for this path first, so the state control can track it; the
     * finally block always ends it, even on failure.
     */
    @Override
    public void download(String cloudPathToFile, File localDir,
            OnDownloadStateListener onDownloadStateListener)
            throws StorageFileNotFoundException, StorageClientException,
            OperationConflictException {
        OperationStateControl stateControl = beginAndGetControl(
                cloudPathToFile, Operation.DOWNLOAD);
        try {
            InputStream input = mClientHolder.getClient().runFileReadAsStream(cloudPathToFile);
            // The local file takes the last component of the cloud path, e.g. "/docs/a.pdf" saved
            // into localDir becomes localDir/a.pdf.
            writeToFile(stateControl, input,
                    new File(localDir, new File(cloudPathToFile).getName()), onDownloadStateListener);
        } catch (ZettaMediaHttpStatusException e) {
            // HTTP statuses 400, 412 and 416 are all treated as bad parameters, 500 as the server
            // being unavailable, and any other status as a generic client error.
            switch (e.getStatusCode()) {
            case HttpStatus.SC_BAD_REQUEST:
                throw new UnexpectedParametersException(e);
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                throw new UnavailableAccessStorageServerException(e);
            case HttpStatus.SC_PRECONDITION_FAILED:
                throw new UnexpectedParametersException(e);
            case HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
            	throw new UnexpectedParametersException(e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        } catch (IOException e) {
            // Read or write failures on the stream are reported as server unavailability, not as a
            // local file problem.
            throw new UnavailableAccessStorageServerException(e);
        } finally {
            stateControl.end();
        }
    }

    /**
     * Unlike download, every failure is swallowed: the exception message is logged as a warning
     * and null is returned, so callers must check for null.
     */
    @Override
    public byte[] downloadAsBytes(String path) {
        InputStream input = null;
        try {
            input = mClientHolder.getClient().runFileReadAsStream(path);
            return StreamUtil.read(input);
        } catch (Exception e) {
            Log.w(getClass(), "downloadAsBitmap path='" + path + "' " + e.getMessage());
            return null;
        } finally {
            // Runs on both success and failure, including when opening the stream failed and input
            // is still null.
            StreamUtil.closeNoThrow(input);
        }
    }

    /**
     * Best-effort delete: any exception, including a missing file, is only logged at debug level
     * and never propagates.
     */
    private void deleteIfExistsNoThrow(String cloudPathToFile) {
        try {
            mClientHolder.getClient().runFileDelete(cloudPathToFile);
        } catch (Exception e) {
        	Log.d(getClass(), "try to delete path='" + cloudPathToFile + "' " + e.getMessage());
        }
    }

    /**
     * Call order matters: the entry is inserted, a write location is requested for its size,
     * blocks are written, and only then is the upload marked complete with the same size.
     */
    @Override
    public void upload(File localFile, String cloudPathToDir, ConflictPolicy policy,
            OnUploadStateListener onUploadStateListener)
            throws WriteConflictException, StorageFileNotFoundException,
            StorageClientException, OperationConflictException, StorageCapacityOverException {
        // Checked before any server-side change, so a rejected upload leaves no inserted entry
        // behind.
        if (!mStorageValidator.validate(getStorageCapacity(), localFile.length())) {
            throw new StorageCapacityOverException();
        }
        // The target is the directory joined with the local file name, e.g. "/docs" and "a.txt"
        // give "/docs/a.txt"; this is also the key for the operation state.
        String cloudPathToFile = new File(cloudPathToDir, localFile.getName()).getPath();
        OperationStateControl stateControl = beginAndGetControl(cloudPathToFile, Operation.UPLOAD);
        try {
            // Captured once so the location request, progress callbacks and completion notice all
            // use the same size even if the local file changes meanwhile.
            final long totalSize = localFile.length();
        	mClientHolder.getClient().runFileInsert(cloudPathToFile, FileType.FILE);
        	GetFileLocationOutput fileLocationOutput =
        			mClientHolder.getClient().runGetFileLocation(cloudPathToFile, totalSize);
        	FileWriteClient fileWriteClient =
        			mClientHolder.getClient().newFileWriteClient(
        					cloudPathToFile, fileLocationOutput, mClientHolder.getHttpClient());

            InputStream input = new BufferedInputStream(new FileInputStream(localFile));
            try {
                // The listener reports progress and returns false once the operation is canceled,
                // which is how a cancel reaches the block writer.
                fileWriteClient.runFileWrite(0, input, new FileWriteClient.OnBlockWriteListener() {
    				@Override
    				public boolean onBlockWrite(long writtenSize) {
                        if (onUploadStateListener != null) {
                            onUploadStateListener.onUploadProgress(writtenSize, totalSize);
                        }
    					return !stateControl.isCanceled();
    				}
                });
                stateControl.verifyCanceled();
            } catch (ZettaMediaRetvalException e) {
                // Write-phase errors use the directory path for not-found reporting, while insert,
                // location and completion errors below go through the path-less translation.
                StorageClientException exception = translateRetValException(cloudPathToDir, e);
                if (exception != null) {
                    throw exception;
                }
                switch (e.getRetval()) {
                // Verification failures during writing are treated as bad parameters rather than
                // conflicts.
                case ZettaMediaRetval.FileWrite.ZM_FILE_VERIFICATION_FAILED: // falling through
                case ZettaMediaRetval.FileWrite.ZM_PARAMETER_VERIFICATION_FAILED:
                    throw new UnexpectedParametersException(e);
                default:
                    throw new StorageClientException(e);
                }
            } catch (IOException e) {
                // IOExceptions here come from reading the local file or writing blocks and are
                // wrapped as generic client errors.
                throw new StorageClientException(e);
            } finally {
                StreamUtil.closeNoThrow(input);
            }
            // Reached only after the write returned without an exception, so an upload interrupted
            // by failure is never marked complete.
            mClientHolder.getClient().runSetUploadComplete(cloudPathToFile, totalSize);
        } catch (ZettaMediaRetvalException e) {
            // The path-less overload is used here, so ZM_NOT_FOUND from insert, location or
            // completion falls to the switch below and then to the default.
            StorageClientException exception = translateRetValException(e);
            if (exception != null) {
                throw exception;
            }
            switch (e.getRetval()) {
            // Existing names, wrong file numbers and targets that are not files are all reported
            // as write conflicts.
            case ZettaMediaRetval.FileInsert.ZM_USR_FILENO_ERROR: // falling through
            case ZettaMediaRetval.SetUploadComplete.ZM_FILE_ERROR: // falling through
            case ZettaMediaRetval.GetFileLocation.ZM_NOT_FILE: // falling through
            case ZettaMediaRetval.FileInsert.ZM_NAME_CONFLICT:
                throw new WriteConflictException(e);
            // Upload-capacity errors map to EXCEEDED_STORAGE and storage-capacity errors to
            // EXCEEDED_FILE, in that pairing.
            case ZettaMediaRetval.GetFileLocation.ZM_UPLOAD_CAPACITY_EXCEEDED:
                throw new CapacityExceededException(CapacityExceededException.EXCEEDED_STORAGE, e);
            case ZettaMediaRetval.GetFileLocation.ZM_STORAGE_CAPACITY_EXCEEDED:
                throw new CapacityExceededException(CapacityExceededException.EXCEEDED_FILE, e);
            case ZettaMediaRetval.FileInsert.ZM_SERVER_NOT_FOUND:
            	throw new UnavailableAccessStorageServerException(e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        } catch (FileNotFoundException e) {
            throw new UnexpectedParametersException(e);
        } finally {
            stateControl.end();
        }
    }

    /**
     * Problems with the destination, such as an existing name or a target that is not a folder,
     * become write conflicts; not-found and common retvals are handled first by the translation
     * helper.
     */
    @Override
    public void move(String srcPathToFile, String dstPathToDir)
            throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
        try {
            mClientHolder.getClient().runFileMove(srcPathToFile, dstPathToDir);
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(srcPathToFile, e);
            if (exception != null) {
                throw exception;
            }
            switch (e.getRetval()) {
            case ZettaMediaRetval.FileMove.ZM_NAME_CONFLICT: // falling through
            case ZettaMediaRetval.FileMove.ZM_DESTINY_NOT_FOLDER: // falling through
            case ZettaMediaRetval.FileMove.ZM_DESTINY_REFERENCE_FAILED: // falling through
            case ZettaMediaRetval.FileMove.ZM_DESTINY_ERROR:
                throw new WriteConflictException(e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Mirrors move, mapping the same destination-related retvals from the FileRename group to
     * write conflicts.
     */
    @Override
    public void rename(String srcPathToFile, String newFileName)
            throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
        try {
            mClientHolder.getClient().runFileRename(srcPathToFile, newFileName);
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(srcPathToFile, e);
            if (exception != null) {
                throw exception;
            }
            switch (e.getRetval()) {
            case ZettaMediaRetval.FileRename.ZM_NAME_CONFLICT: // falling through
            case ZettaMediaRetval.FileRename.ZM_DESTINY_NOT_FOLDER: // falling through
            case ZettaMediaRetval.FileRename.ZM_DESTINY_REFERENCE_FAILED: // falling through
            case ZettaMediaRetval.FileRename.ZM_DESTINY_ERROR:
                throw new WriteConflictException(e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Creates a folder through the same insert call that upload uses for files, so the FileInsert
     * retvals map the same way here.
     */
    @Override
    public void mkdir(String path)
            throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
        try {
            mClientHolder.getClient().runFileInsert(path, FileType.FOLDER);
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            switch (e.getRetval()) {
            case ZettaMediaRetval.FileInsert.ZM_USR_FILENO_ERROR:
                throw new WriteConflictException(e);
            case ZettaMediaRetval.FileInsert.ZM_NAME_CONFLICT:
                throw new WriteConflictException(e);
            case ZettaMediaRetval.FileInsert.ZM_SERVER_NOT_FOUND:
            	throw new UnavailableAccessStorageServerException(e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Uses runFileDelete; disposeAndBurn below uses runFileDestroy, and both share the same error
     * mapping.
     */
    @Override
    public void dispose(String path) throws StorageFileNotFoundException, StorageClientException {
        try {
            mClientHolder.getClient().runFileDelete(path);
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Same error handling as dispose, but issues runFileDestroy instead of runFileDelete.
     */
    @Override
    public void disposeAndBurn(String path) throws StorageFileNotFoundException, StorageClientException {
        try {
            mClientHolder.getClient().runFileDestroy(path);
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Pages through the recycle bin with a ZettaMediaDelFileInfo as cursor: a skip phase finds the
     * entry at index offset - 1, then a fetch phase collects up to fragmentSize entries after it.
     */
    @Override
    public List<StorageFile> listGarbage(int offset, int limit)
            throws StorageClientException {
        // Checked only when Java assertions are enabled; otherwise a negative offset behaves like
        // zero because the skip phase is bypassed.
        assert offset >= 0;
        try {
            int fragmentSize = Math.min(limit, MAX_LIMIT_FOR_LIST_GARBAGES);
            ZettaMediaDelFileInfo fileInfoNext = null;
            if (offset > 0) {
                RecycleBinSelectOutput recycleBinSelectOutput = null;
                int count = 0;
                do {
                    recycleBinSelectOutput =
                            mClientHolder.getClient().runRecycleBinSelect(recycleBinSelectOutput);
                    // Index of entry offset - 1 within the page being fetched, computed before
                    // count is advanced by this page.
                    int fileInfoOffset = offset - 1 - count;
                    if (!recycleBinSelectOutput.hasItem()) {
                        return Collections.emptyList();
                    }
                    count += recycleBinSelectOutput.count;
                    // When the pages end exactly at the offset boundary, the last entry of the page
                    // is the cursor, or an empty list is returned if no more pages follow.
                    if (count == offset) {
                        if (!recycleBinSelectOutput.hasMore()) {
                            return Collections.emptyList();
                        }
                        fileInfoNext = recycleBinSelectOutput.getDelFileInfo().get(fileInfoOffset);
                        break;
                    }
                    // The cursor is taken only from the page that reaches or crosses the offset;
                    // earlier pages are just counted.
                    if (count > offset) {
                        fileInfoNext = recycleBinSelectOutput.getDelFileInfo().get(fileInfoOffset);
                    }
                } while (count <= offset);
            }
            ArrayList<StorageFile> files = new ArrayList<>();
            int count = 0;
            ArrayList<ZettaMediaDelFileInfo> delFiles =  new ArrayList<>();
            // The label lets the inner loop stop both loops as soon as fragmentSize entries are
            // collected, without fetching another page.
            fetchLoop:
            while (true) {
                RecycleBinSelectOutput recycleBinSelectOutput =
                        mClientHolder.getClient().runRecycleBinSelect(fragmentSize, fileInfoNext);
                if (!recycleBinSelectOutput.hasItem()) {
                    break;
                }
                for (ZettaMediaDelFileInfo fileInfo : recycleBinSelectOutput.getDelFileInfo()) {
                	delFiles.add(fileInfo);

                    ++count;
                    if (count == fragmentSize) {
                        break fetchLoop;
                    }
                }
                // The last entry of the page is the cursor for the next runRecycleBinSelect call.
                fileInfoNext = recycleBinSelectOutput.getDelFileInfo()
                        .get(recycleBinSelectOutput.count - 1);
                if (!recycleBinSelectOutput.hasMore()) {
                    break;
                }
            }
            // index advances in step with the loop, so delFiles.get(index) is the same entry as
            // fileInfo; passing it with isDelFile true reports deletion time and the entry's file
            // number, and the null base path yields the recover path.
            int index = 0;
            for (ZettaMediaDelFileInfo fileInfo : delFiles) {
                files.add(fileInfoToStorageFile(fileInfo, null, true, delFiles.get(index)));
                index++;
            }
            return files;
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }
    
    /**
     * Scans the whole recycle bin page by page and returns the first entry whose usr_fileno equals
     * file_no, or null if none matches; a null file_no fails with NullPointerException at the
     * comparison.
     */
    public ZettaMediaDelFileInfo listGarbageByFileNo(BigInteger file_no)
    		throws StorageClientException {
        try {
            int fragmentSize = MAX_LIMIT_FOR_LIST_GARBAGES;
            ZettaMediaDelFileInfo fileInfoNext = null;
            ZettaMediaDelFileInfo delFile = null;
            while (true) {
                RecycleBinSelectOutput recycleBinSelectOutput =
                        mClientHolder.getClient().runRecycleBinSelect(fragmentSize, fileInfoNext);
                if (!recycleBinSelectOutput.hasItem()) {
                    break;
                }
                for (ZettaMediaDelFileInfo fileInfo : recycleBinSelectOutput.getDelFileInfo()) {
                    // Returns immediately on the first match, so duplicate file numbers later in
                    // the bin are never seen.
                    if (file_no.equals(fileInfo.usr_fileno)) {
                    	delFile = fileInfo;
                		return delFile;
                	}
                }
                // Advances the cursor to this page's last entry before checking whether more pages
                // exist.
                fileInfoNext = recycleBinSelectOutput.getDelFileInfo()
                        .get(recycleBinSelectOutput.count - 1);
                if (!recycleBinSelectOutput.hasMore()) {
                    break;
                }
            }
            return delFile;
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Collects every recycle-bin entry deleted before the cutoff across all pages, converts them,
     * and burns each one by path; the result is the number burned, and a failing burn stops the
     * loop and propagates.
     */
    @Override
    public int deleteOldGarbage(
            int maxRetentionPeriodInDay)
            throws StorageClientException {
        Log.i(getClass(), "Deleting old garbage");
        // The criteria(since X days) is always fixed to JST
        if (maxRetentionPeriodInDay > 0) {
        	// Example: a retention of 30 days sets the cutoff to the current moment minus 30
        	// calendar days, so entries deleted earlier than that are removed.
        	Date now = new Date();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
            cal.setTime(now);
            // Calendar.add with DATE steps back whole days, carrying across month and year
            // boundaries.
            cal.add(Calendar.DATE, -maxRetentionPeriodInDay);
            long deleteFilesBefore = cal.getTimeInMillis();
            assert maxRetentionPeriodInDay >= 0;
            try {
                int fragmentSize = MAX_LIMIT_FOR_LIST_GARBAGES;
                ZettaMediaDelFileInfo fileInfoNext = null;
                RecycleBinSelectOutput recycleBinSelectOutput;

				int count = 0;
                ArrayList<StorageFile> files = new ArrayList<>();
                ArrayList<ZettaMediaDelFileInfo> delFiles =  new ArrayList<>();
                do {
                    recycleBinSelectOutput =
                            mClientHolder.getClient().runRecycleBinSelect(fragmentSize, fileInfoNext);
                    if (!recycleBinSelectOutput.hasItem()) {
                        break;
                    }
                    for (ZettaMediaDelFileInfo fileInfo : recycleBinSelectOutput.getDelFileInfo()) {
                        // Strictly earlier than the cutoff; an entry deleted exactly at the cutoff
                        // is kept.
                        if (fileInfo.getDeleteTmMillis() < deleteFilesBefore) {
                        	delFiles.add(fileInfo);

                            ++count;
                        }
                    }
                    // The cursor moves on regardless of whether any entry on this page matched.
                    fileInfoNext = recycleBinSelectOutput.getDelFileInfo()
                            .get(recycleBinSelectOutput.count - 1);
                } while (recycleBinSelectOutput.hasMore());
	            Log.i(getClass(), "Number of fileinfo added into delete pending list: " + count);
                count = 0;
                for (ZettaMediaDelFileInfo fileInfo : delFiles) {
                    // Converted with isDelFile false and no delete record, so file_no is zero and
                    // burn below takes the path-based branch.
                    files.add(fileInfoToStorageFile(fileInfo, null, false, null));
                    ++count;
                }
	            Log.i(getClass(), "Number of file added into delete pending list: " + count);

                int burnedCount = 0;
                for (StorageFile file : files) {
		            Log.i(getClass(), "Deleting path='" + file.path + "'");
                    // Each burn is a separate server call; an exception here aborts the remaining
                    // deletions and burnedCount is not returned.
                    burn(file.path, file.file_no);
                    burnedCount++;
                }
                return burnedCount;
            } catch (ZettaMediaRetvalException e) {
                StorageClientException exception = translateRetValException(e);
                if (exception != null) {
                    throw exception;
                }
                throw new StorageClientException(e);
            } catch (ZettaMediaPathMissingException e) {
                throw new StorageFileNotFoundException(e.getPath(), e);
            } catch (ZettaMediaApiException e) {
                throw new StorageClientException(e);
            }
        } else {
            // A retention of zero or less deletes nothing and returns 0 after logging.
            Log.i(getClass(), "RetentionPeriod: " + maxRetentionPeriodInDay);
            Log.i(getClass(), "Aborting DeleteOldGarbage");
        	return 0;
        }
    }

    /**
     * A non-zero file_no first resolves the full recycle-bin entry through listGarbageByFileNo,
     * which scans the bin, then recovers that entry; a zero file_no recovers by path.
     */
    @Override
    public void recycle(String path, BigInteger file_no)
            throws StorageFileNotFoundException, StorageClientException {
        try {
			if (!BigInteger.ZERO.equals(file_no)) {
				ZettaMediaDelFileInfo delInfo = listGarbageByFileNo(file_no);
				mClientHolder.getClient().runRecycleBinRecover(delInfo);
			} else {
				mClientHolder.getClient().runRecycleBinRecover(path);
			}
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            switch (e.getRetval()) {
            // A wrong file number during recovery is reported as the path not being found.
            case ZettaMediaRetval.MakeRecoverPath.ZM_USR_FILENO_ERROR:
                throw new StorageFileNotFoundException(path, e);
            default:
                throw new StorageClientException(e);
            }
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Same branching as recycle: a non-zero file_no resolves the entry by scanning the bin, a zero
     * one destroys by path.
     */
    @Override
    public void burn(String path, BigInteger file_no)
            throws StorageFileNotFoundException, StorageClientException {
        try {
			if (!BigInteger.ZERO.equals(file_no)) {
				ZettaMediaDelFileInfo delInfo = listGarbageByFileNo(file_no);
				mClientHolder.getClient().runRecycleBinDestroy(delInfo);
			} else {
				mClientHolder.getClient().runRecycleBinDestroy(path);
			}
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(path, e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Empties the whole recycle bin in one call; the returned -1 means no count is available,
     * unlike deleteOldGarbage which returns how many entries it burned.
     */
    @Override
    public int burnAll() throws StorageClientException {
        try {
            mClientHolder.getClient().runRecycleBinEmpty();
            return -1;
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * Combines the contract size from the validator with the used size reported by the server;
     * upload calls this before every transfer.
     */
    @Override
    public StorageCapacity getStorageCapacity() throws StorageClientException {
        try {
            GetUsedCapaOutput usedCapaOutput = mClientHolder.getClient().runGetUsedCapa();
            return new StorageCapacity(mStorageValidator.getContractSize(), usedCapaOutput.getUsedSize());
        } catch (ZettaMediaRetvalException e) {
            StorageClientException exception = translateRetValException(e);
            if (exception != null) {
                throw exception;
            }
            throw new StorageClientException(e);
        } catch (ZettaMediaPathMissingException e) {
            throw new StorageFileNotFoundException(e.getPath(), e);
        } catch (ZettaMediaApiException e) {
            throw new StorageClientException(e);
        }
    }

    /**
     * After this, any operation fails with StorageClientException because the holder no longer has
     * a client.
     */
    @Override
    public void onClose() {
        mClientHolder.close();
    }

    /**
     * Stand-alone login that does not touch any instance state: it opens its own
     * AndroidHttpClient, logs in once, and closes the client in finally even when the login
     * throws.
     */
    public static BigInteger serviceLogin(HttpHost httpHost, StorageAuthToken authToken)
            throws ZettaMediaApiException {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(USER_AGENT);
        try {
            configureAllowUnmatchedHostname(httpClient);
            // authToken.key is sent as the login argument, while token and secret build the
            // ZettaMediaAuthHelper, the same pairing ClientHolder.refresh uses.
            String ticket = authToken.key;
            String snack = authToken.token;
            String c_code = authToken.secret;
            ZettaMediaHttpRequestExecutor requestExecutor =
                    createRequestExecutor(httpHost, httpClient, USER_AGENT);
            ZettaMediaAuthHelper authHelper = new ZettaMediaAuthHelper(snack, c_code);

            ZettaMediaThinClient thinClient = 
                    new ZettaMediaThinClient(requestExecutor, authHelper);
            return thinClient.runServiceLogin(ticket);
        } finally {
            httpClient.close();
        }
    }

    /**
     * Replaces the hostname verifier of the https scheme's socket factory with
     * BROWSER_COMPATIBLE_HOSTNAME_VERIFIER; the cast throws ClassCastException if that factory is
     * not an Apache SSLSocketFactory.
     */
    public static void configureAllowUnmatchedHostname(AndroidHttpClient httpClient) {
        SSLSocketFactory sslSocketFactory =
                (SSLSocketFactory) httpClient.getConnectionManager().getSchemeRegistry().get("https").getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }
    
    /**
     * Maps the retvals common to all operations and returns null for anything else, which is the
     * signal for callers to apply their own operation-specific mapping.
     */
    private static StorageClientException translateRetValException(ZettaMediaRetvalException e) {
        StorageClientException e1 = null;
        switch (e.getRetval()) {
        case ZettaMediaRetval.ZM_IP_VERIFICATION_FAILED: // falling through
        case ZettaMediaRetval.ZM_INVALID_PARAMETER:
            e1 = new UnauthorizedException(e);
            break;
        case ZettaMediaRetval.ZM_SOCKET_ERROR:  // falling through
        case ZettaMediaRetval.ZM_SERVER_ERROR:
            e1 = new UnavailableAccessStorageServerException(e);
            break;
        case ZettaMediaRetval.ZM_REQUIRED_PARAMETER_NOT_FOUND: // falling through
        case ZettaMediaRetval.ZM_CONTAINS_BAD_CHARACTER:
            e1 = new UnexpectedParametersException(e);
            break;
        case ZettaMediaRetval.ZM_HTTPS_ERROR: // falling through
        case ZettaMediaRetval.ZM_DB_CONNECTION_FAILED:
            e1 = new StorageClientException(e);
            break;
        default:
        }
        return e1;
    }

    /**
     * Adds path-aware handling on top of the common mapping: ZM_NOT_FOUND becomes
     * StorageFileNotFoundException for the given path.
     */
    private static StorageClientException translateRetValException(String path, ZettaMediaRetvalException e) {
        return e.getRetval() == ZettaMediaRetval.ZM_NOT_FOUND
                ? new StorageFileNotFoundException(path, e) : translateRetValException(e);
    }

    /**
     * Owns the HTTP client and ZettaMedia client as a pair; close, getClient and refresh are
     * synchronized on the holder so swapping the pair never hands out a half-built client.
     */
    private static class ClientHolder {
        private final HttpHost mHost;
        private final StorageAuthToken mAuthToken;
        private AndroidHttpClient mHttpClient;
        private ZettaMediaClient mZettaMediaClient;

        public ClientHolder(HttpHost host, StorageAuthToken authToken) {
            mHost = host;
            mAuthToken = authToken;
        }
        
        /**
         * Not synchronized and may return null after close; upload passes it to the file write
         * client alongside the ZettaMedia client.
         */
        public HttpClient getHttpClient(){
        	return mHttpClient;
        }

        /**
         * Nulling both fields makes every later getClient call fail instead of using a closed HTTP
         * client.
         */
        public synchronized void close() {
            if (mHttpClient != null) {
                mHttpClient.close();
                mHttpClient = null;
            }
            mZettaMediaClient = null;
        }

        /**
         * Throws a StorageClientException wrapping IllegalStateException once the holder has been
         * closed.
         */
        public synchronized ZettaMediaClient getClient()
                throws StorageClientException {
            if (mZettaMediaClient == null) {
                throw new StorageClientException(new IllegalStateException());
            }
            return mZettaMediaClient;
        }

        /**
         * Closes any existing HTTP client before creating the new one, so repeated refreshes do
         * not leave clients open.
         */
        public synchronized void refresh() {
            if (mHttpClient != null) {
                mHttpClient.close();
            }
            mHttpClient = AndroidHttpClient.newInstance(USER_AGENT);
            // The root id is parsed as a BigInteger, so a non-numeric root fails with
            // NumberFormatException here; path resolution uses the cache first, then the network.
            mZettaMediaClient = ZettaMediaClientFactory.createSimply(
                    createRequestExecutor(mHost, mHttpClient, USER_AGENT),
                    new ZettaMediaAuthHelper(mAuthToken.token, mAuthToken.secret),
                    new BigInteger(mAuthToken.root), ZettaMediaPathResolver.Policy.CACHE_THEN_NETWORK);
            // The download host is optional; when it is absent the client keeps its default host
            // for file reads.
            if (mAuthToken.downloadHost != null) {
                mZettaMediaClient.setFileReadHost(mAuthToken.downloadHost);
            }
        }
    }
}
