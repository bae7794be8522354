/*
 * Adapts the FreeBit client to the StorageClient interface for listing, transfer, move, delete,
 * trash and capacity calls. A ClientHolder builds the HTTP and FreeBit clients in the constructor
 * through refresh and discards them in onClose; after that, every call fails in getClient. FreeBit
 * status exceptions become storage exceptions based on HTTP status, and a 404 becomes a
 * file-not-found error whenever a path is known. Downloads and uploads register with the base
 * class's operation tracking and end it in finally. An upload checks capacity, may delete an
 * existing file, sends a CRC32 of the whole file, and then streams blocks, checking for
 * cancellation after each block.
 */
package jp.co.ralmevia.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.CRC32;

import jp.co.ralmevia.freebit.FreeBitClient;
import jp.co.ralmevia.freebit.FreeBitClientFactory;
import jp.co.ralmevia.freebit.FreeBitDownloadClient;
import jp.co.ralmevia.freebit.FreeBitStatus;
import jp.co.ralmevia.freebit.FreeBitUploadClient;
import jp.co.ralmevia.freebit.data.BinaryData;
import jp.co.ralmevia.freebit.data.FreeBitFileInfo;
import jp.co.ralmevia.freebit.data.FreeBitResponseFileInfo;
import jp.co.ralmevia.freebit.data.FreeBitStorageInfo;
import jp.co.ralmevia.freebit.data.FreeBitUploadInfo;
import jp.co.ralmevia.freebit.data.StreamData;
import jp.co.ralmevia.freebit.exception.FreeBitApiException;
import jp.co.ralmevia.freebit.exception.FreeBitStatusException;
import jp.co.ralmevia.storage.data.ConflictPolicy;
import jp.co.ralmevia.storage.data.StorageAuthToken;
import jp.co.ralmevia.storage.data.StorageCapacity;
import jp.co.ralmevia.storage.data.StorageFile;
import jp.co.ralmevia.storage.exception.CapacityExceededException;
import jp.co.ralmevia.storage.exception.OperationConflictException;
import jp.co.ralmevia.storage.exception.OperationInterruptedException;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;
import jp.co.ralmevia.storage.exception.StorageClientException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;
import jp.co.ralmevia.storage.exception.UnauthorizedException;
import jp.co.ralmevia.storage.exception.UnexpectedParametersException;
import jp.co.ralmevia.storage.exception.WriteConflictException;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;

public class FreeBitStorageClient extends AbstractStorageClient {
	/**
	 * Sent both by the HTTP client and by the FreeBit client built in ClientHolder.refresh.
	 */
	private static final String USER_AGENT = "Android UserAgent";

	private final ClientHolder mClientHolder;
	private final String mDevId;
	private final StorageValidator mStorageValidator;
	
	public FreeBitStorageClient(StorageAuthToken authToken, HttpHost host, StorageValidator storageValidator, Context context, int rawCertId) {
		// The token's dataKey becomes the crypto key, so a null dataKey disables crypto.
		super(authToken.dataKey);
		mClientHolder = new ClientHolder(host, authToken, context, rawCertId);
		// Must run here: until refresh has created the FreeBit client, getClient throws.
		mClientHolder.refresh();
		mDevId = "devId";
		mStorageValidator = storageValidator;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public List<StorageFile> listFiles(String path) throws StorageFileNotFoundException, StorageClientException {
		Log.d("Debug", "listFiles: " + path);
		final List<StorageFile> files = new ArrayList<StorageFile>();
		try {
			final FreeBitResponseFileInfo raw = mClientHolder.getClient().getList(path);
			// Each server item is converted by toStorageFile; a status failure is translated with
			// the path so that a 404 becomes StorageFileNotFoundException.
			for (FreeBitFileInfo freeBitFileinfo : raw.items) {
				final StorageFile file = toStorageFile(freeBitFileinfo);
				files.add(file);
			}
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
		return new ArrayList<StorageFile>(files);
	}

	@SuppressWarnings("deprecation")
	@Override
	public List<StorageFile> listFilesWithUnUploadFile(String path) throws StorageFileNotFoundException, StorageClientException {
		Log.d("Debug", "listFilesWithUnUploadFile: " + path);
		final List<StorageFile> files = new ArrayList<StorageFile>();
		try {
			final FreeBitResponseFileInfo raw = mClientHolder.getClient().getList(path);
			for (FreeBitFileInfo freeBitFileinfo : raw.items) {
				final StorageFile file = toStorageFile(freeBitFileinfo);
				files.add(file);
			}
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
		return new ArrayList<StorageFile>(files);
	}

	@SuppressWarnings("deprecation")
	private StorageFile toStorageFile(FreeBitFileInfo freeBitFileinfo) {
		StorageFile storageFile = new StorageFile();
		if (freeBitFileinfo.isDir()) {
			storageFile.contentType = StorageFile.Type.DIRECTORY; 
		} else {
			storageFile.contentType = StorageFile.Type.FILE;
		}
		storageFile.path = freeBitFileinfo.href;
		storageFile.fileName = freeBitFileinfo.name;
		storageFile.size = freeBitFileinfo.prop.actualsize;
		// deleteOldGarbage compares this value with a millisecond timestamp from Calendar.
		storageFile.datetime = freeBitFileinfo.prop.getDateTimeAsLong();
		storageFile.file_no = BigInteger.ZERO; 
		storageFile.up_ok_flag = 1;
		return storageFile;
	}
	
	@Override
	public List<StorageFile> listFiles(String path, int offset, int limit) throws StorageFileNotFoundException, StorageClientException {
		return null;
	}

	@Override
	public void download(String cloudPathToFile, File localDir, OnDownloadStateListener onDownloadStateListener) throws StorageFileNotFoundException, StorageClientException, OperationConflictException {
		// A second download of the same path throws here, before the try block, so end is not
		// called for a begin that failed.
		final OperationStateControl stateControl = beginAndGetControl(cloudPathToFile, Operation.DOWNLOAD);
		final FreeBitDownloadClient downloadClient = mClientHolder.getClient().newDownloadClient(cloudPathToFile);
		try {
		    downloadClient.downloadExtensionBegin();
		    final StreamData data = downloadClient.downloadExtensionAsStream();
			    
			// The local name is the last segment of the cloud path: "/a/b/photo.jpg" with localDir
			// D gives D/photo.jpg.
			final File file = new File(localDir, new File(cloudPathToFile).getName());
		    writeToFile(stateControl, data.data, file, onDownloadStateListener);
			
		} catch (FreeBitStatusException e) {
			throw translateStatusException(cloudPathToFile, e);
        } catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		} catch (IOException e) {
			throw new StorageClientException(e);
		} finally {
			// Clears the running and cancel bits on success, failure or cancellation alike.
			stateControl.end();
		}
	}

	@Override
	public byte[] downloadAsBytes(String path) {
		byte[] imageBlob = null;
		try {
			BinaryData raw = mClientHolder.getClient().download(path);
			if (raw != null && raw.data != null) {
				imageBlob = raw.data;
			}
		} catch (Exception e) {
			jp.co.ralmevia.ozziocloud.core.util.Log.w(getClass(), "downloadAsBitmap path='" + path + "' " + e.getMessage());
		}
		return imageBlob;
	}

	/**
	 * Failures, including a missing file, are only logged, so an overwrite can go ahead either
	 * way.
	 */
	private void deleteIfExistsNoThrow(String cloudPathToFile) {
		try {
			mClientHolder.getClient().delete(cloudPathToFile, false);
		} catch (Exception e) {
			jp.co.ralmevia.ozziocloud.core.util.Log.d(getClass(), "try to delete path='" + cloudPathToFile + "' " + e.getMessage());
		}
	}
	
	@Override
	public void upload(File localFile, String cloudPathToDir, ConflictPolicy conflictPolicy, OnUploadStateListener onUploadStateListener) throws WriteConflictException, StorageFileNotFoundException,
			StorageClientException, OperationConflictException, StorageCapacityOverException {
		// Checks capacity first, with a server round trip, so an oversized file is rejected before
		// any operation is registered.
		if (!mStorageValidator.validate(getStorageCapacity(), localFile.length())) {
			throw new StorageCapacityOverException();
		}

		final String fileName = localFile.getName();
		// Tracking key for this upload: "/photos" and "a.jpg" give "/photos/a.jpg". The server
		// itself receives the directory and the name separately.
		final String cloudPathToFile = new File(cloudPathToDir, fileName).getAbsolutePath();
		
		final OperationStateControl stateControl = beginAndGetControl(cloudPathToFile, Operation.UPLOAD);
		// Only OVERWRITE deletes an existing remote file first, ignoring errors; any other policy
		// leaves it and has the server refuse the upload.
		final boolean overwrite = conflictPolicy == ConflictPolicy.OVERWRITE;
		if (overwrite) {
			deleteIfExistsNoThrow(cloudPathToFile);
		}

		final FreeBitUploadClient uploadClient = mClientHolder.getClient().newUploadClient(
				new FreeBitUploadInfo.Builder()
						.setPath(cloudPathToDir)
						.setDevId(mDevId)
						.setFileName(fileName)
						.setTotalSize(localFile.length())
						.setConflictMode(overwrite ? FreeBitUploadInfo.CONFLICTMODE_OVERWRITE
								: FreeBitUploadInfo.CONFLICTMODE_ABORT)
						.getRaw()
		);
		try {
			// An empty file goes in one uploadSimply call; uploadGradually then reads nothing and
			// sends no blocks. A non-empty file first opens an extension upload with a CRC32,
			// which reads the whole file once before any data is sent.
			if (localFile.length() == 0) {
				final byte[] empty = new byte[(int) localFile.length()];
				uploadClient.uploadSimply(empty);
			} else {
				uploadClient.uploadExtensionBegin(calcCRC32(localFile));
			}
			uploadGradually(stateControl, localFile, uploadClient, onUploadStateListener);

		} catch (FreeBitStatusException e) {
			// Translated with the directory path, so a 404 reports the target directory as not
			// found.
			throw translateStatusException(cloudPathToDir, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		} catch (IOException e) {
			throw new StorageClientException(e);
		} finally {
			stateControl.end();
		}
	}
	
	@Override
	public void move(String srcPathToFile, String dstPathToDir) throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
		// Keeps the source name: moving "/a/x.txt" to "/b" targets "/b/x.txt".
		final String dstPathToFile = (new File(dstPathToDir, new File(srcPathToFile).getName())).getPath();
		try {
			mClientHolder.getClient().move(srcPathToFile, dstPathToFile);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(srcPathToFile, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public void rename(String srcPathToFile, String newFileName) throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
		// Renaming is a move within the same parent: "/a/x.txt" with "y.txt" targets "/a/y.txt".
		final String dstPathToFile = (new File( (new File(srcPathToFile).getParent()), newFileName)).getPath();
		try {
			mClientHolder.getClient().move(srcPathToFile, dstPathToFile);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(srcPathToFile, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public void mkdir(String path) throws WriteConflictException, StorageFileNotFoundException, StorageClientException {
		try {
			mClientHolder.getClient().mkdir(path);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public void dispose(String path) throws StorageFileNotFoundException, StorageClientException {
		try {
			mClientHolder.getClient().delete(path, false);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public void disposeAndBurn(String path) throws StorageFileNotFoundException, StorageClientException {
		try {
			// Differs from dispose only by passing true as the second argument to delete.
			mClientHolder.getClient().delete(path, true);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public List<StorageFile> listGarbage(int offset, int limit) throws StorageClientException {
		try {
			final FreeBitClient client = mClientHolder.getClient();
			final FreeBitResponseFileInfo raw;
			int responseOffset = 0;
			// Maps offset and limit onto the (page, size) arguments of getDelList. For example,
			// (0,20) requests (1,20); (20,20) requests (2,20); (5,20) requests (1,25) and skips
			// the first 5 items; (40,20) requests (2,40). In the last case, the first 20 items
			// returned are kept.
			if (offset == 0) {
				raw = client.trash.getDelList(1, limit);
			} else {
				final int page;
				final int size;
				if (offset == limit) {
					page = 2;
					size = limit;
				} else if (offset < limit) {
					page = 1;
					responseOffset = offset;
					size = offset + limit;
				} else {
					page = 2;
					size = offset;
				}
				raw = client.trash.getDelList(page, size);
			}
			final List<StorageFile> files;
			if (!raw.hasItem()) {
				files = Collections.emptyList();
			} else {
				final List<FreeBitFileInfo> freeBitFileinfolist = raw.items;
					
				// Clamps to what the server returned, so a short page gives fewer entries, and a
				// page with no more than responseOffset items gives an empty list.
				int end = Math.min(responseOffset + limit, freeBitFileinfolist.size());
				files = new ArrayList<StorageFile>(limit);
				for (int i = responseOffset; i < end; ++i) {
					files.add(toStorageFile(freeBitFileinfolist.get(i)));
				}
			}
			return files;
		} catch (FreeBitStatusException e) {
			// No path is available here, so a 404 becomes a plain StorageClientException.
			throw translateStatusException(e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}
	
	

	@Override
	public int deleteOldGarbage(int maxRetentionPeriodInDay) throws StorageClientException {
		jp.co.ralmevia.ozziocloud.core.util.Log.i(getClass(), "Deleting old garbage");
		// A non-positive period returns 0 without contacting the server.
		if (maxRetentionPeriodInDay <= 0) {
			jp.co.ralmevia.ozziocloud.core.util.Log.i(getClass(), "RetentionPeriod: " + maxRetentionPeriodInDay);
			jp.co.ralmevia.ozziocloud.core.util.Log.i(getClass(), "Aborting DeleteOldGarbage");
			return 0;
		}

		Date now = new Date();
		// The threshold is now minus the given number of calendar days in that zone; with 30,
		// trash entries dated before that moment are burned.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("JST"));
		cal.setTime(now);
		cal.add(Calendar.DAY_OF_MONTH, -maxRetentionPeriodInDay);

		long thresholdTime = cal.getTimeInMillis();
		int deleteFileCount = 0;
		try {

			FreeBitClient client = mClientHolder.getClient();
			// Fetches the whole trash list in one unpaged call.
			FreeBitResponseFileInfo raw = client.trash.getDelList();
			List<FreeBitFileInfo> items = raw.items;

			List<StorageFile> deletePendingList = new ArrayList<StorageFile>();

			int deletePendingItemCount = 0;
			for (FreeBitFileInfo i : items) {
				if (i.prop.getDateTimeAsLong() < thresholdTime) {
					deletePendingList.add(toStorageFile(i));
					deletePendingItemCount++;
				}
			}

			jp.co.ralmevia.ozziocloud.core.util.Log.i(getClass(), "Number of file added into delete pending list: " + deletePendingItemCount);

			// Burns entries one at a time. A StorageClientException from burn leaves the method,
			// so entries after it are not attempted.
			for (StorageFile x : deletePendingList) {
				//TODO deal with deletion failures in current logic 
				jp.co.ralmevia.ozziocloud.core.util.Log.i(getClass(), "Deleting path='" + x.path + "'");
				burn(x.path, x.file_no);
				deleteFileCount++;
			}
		} catch (FreeBitApiException e) {
			// Only failures in the listing call reach this point, because burn wraps its own API
			// errors; the method then reports 0.
			e.printStackTrace();
			deleteFileCount = 0;
		}
		return deleteFileCount;
	}

	@Override
	public void recycle(String path, BigInteger file_no) throws StorageFileNotFoundException, StorageClientException {
		try {
			// Restores by path alone; file_no is not used.
			mClientHolder.getClient().trash.restore(path);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public void burn(String path, BigInteger file_no) throws StorageFileNotFoundException, StorageClientException {
		try {
			mClientHolder.getClient().trash.compDel(path);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(path, e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	@Override
	public int burnAll() throws StorageClientException {
		try {
			FreeBitClient client = mClientHolder.getClient();
			// Purges the trash from the root "/" in a single call; the result is always 0, not a
			// count.
			client.trash.compDel("/");
		} catch (FreeBitStatusException e) {
			throw translateStatusException(e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
		return 0;
	}

	@Override
	public StorageCapacity getStorageCapacity() throws StorageClientException {
		try {
			FreeBitStorageInfo rawInfo = mClientHolder.getClient().getStorageInfo();
			// The total comes from the validator's contract size and the used amount comes from
			// the server.
			return new StorageCapacity(mStorageValidator.getContractSize(), rawInfo.usesize);
		} catch (FreeBitStatusException e) {
			throw translateStatusException(e);
		} catch (FreeBitApiException e) {
			throw new StorageClientException(e);
		}
	}

	/**
	 * Sends the file in chunks, each up to MAX_UPLOAD_BLOCK_SIZE bytes (B), passing each chunk's
	 * start offset. If every read fills the buffer, a 2.5B file is sent at offsets 0, B and 2B
	 * with lengths B, B and 0.5B. A cancel takes effect only after the current chunk has been
	 * sent, and progress is reported only for chunks that pass the cancel check.
	 */
	private void uploadGradually(OperationStateControl stateControl, File file, FreeBitUploadClient uploadClient, OnUploadStateListener onUploadStateListener) throws IOException, FreeBitApiException, OperationInterruptedException {
		InputStream input = null;
		final long totalSize = file.length();
		
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			byte[] buf = new byte[FreeBitUploadInfo.MAX_UPLOAD_BLOCK_SIZE];
			long position = 0;
			int limit;
			// read returns -1 at end of stream, which ends the loop.
			while ((limit = input.read(buf)) > 0) {
				uploadClient.uploadExtension(position, buf, 0, limit);
				position += limit;
				
				stateControl.verifyCanceled();
				
				if (onUploadStateListener != null) {
					onUploadStateListener.onUploadProgress(position, totalSize);
				}
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * Reads the whole file in 512 KiB chunks, independent of the upload block size, and returns
	 * the updated CRC32 object.
	 */
	private CRC32 calcCRC32(File file) throws IOException {
		InputStream input = null;
		try {
			CRC32 crc = new CRC32();
			input = new BufferedInputStream(new FileInputStream(file));
			byte[] buf = new byte[512 * 1024];
			int limit;
			while ((limit = input.read(buf)) > 0) {
				crc.update(buf, 0, limit);
			}
			return crc;
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * Owns the HTTP connection and the FreeBit client built on it; its methods are synchronized so
	 * that close, refresh and getClient do not interleave.
	 */
	private static class ClientHolder {
		private final HttpHost mHost;
		private final StorageAuthToken mAuthToken;
		private Context mContext;
		private int mRawCertId;

		private FreeBitClient mFreeBitClient;
		private CaAndroidHttpClient mHttpClient;

		public ClientHolder(HttpHost host, StorageAuthToken authToken, Context context, int rawCertId) {
			mHost = host;
			mAuthToken = authToken;
			mContext = context;
			mRawCertId = rawCertId;
		}

		public synchronized void close() {
			if (mHttpClient != null) {
				mHttpClient.close();
				mHttpClient = null;
			}
			mFreeBitClient = null;
		}

		public synchronized FreeBitClient getClient() throws StorageClientException {
			// Null before refresh and after close; the IllegalStateException is wrapped so that
			// callers see a StorageClientException.
			if (mFreeBitClient == null) {
				throw new StorageClientException(new IllegalStateException());
			}
			return mFreeBitClient;
		}

		/**
		 * Closes any previous HTTP client before replacing it. An empty token key selects
		 * token-and-secret authentication; otherwise the key itself is used.
		 */
		public synchronized void refresh() {
			if (mHttpClient != null) {
				mHttpClient.close();
			}
			mHttpClient = CaAndroidHttpClient.newInstance(USER_AGENT, mContext, mRawCertId);
			if (TextUtils.isEmpty(mAuthToken.key)) {
				mFreeBitClient = FreeBitClientFactory.createSimply(mHost, mHttpClient, USER_AGENT, FreeBitClientFactory.Util.createAuth(mAuthToken.token, mAuthToken.secret));
			} else {
				mFreeBitClient = FreeBitClientFactory.createSimply(mHost, mHttpClient, USER_AGENT, mAuthToken.key);
			}
		}
	}

	@Override
	public void onClose() {
		mClientHolder.close();
	}


	/**
	 * Maps 400, 401, 409 and FB_INSUFFICIENT_STORAGE to specific exceptions; any other code, or no
	 * code at all, becomes a plain StorageClientException.
	 */
	private static StorageClientException translateStatusException(FreeBitStatusException e) {
		final StorageClientException ret;
		if (e.hasStatusCode()) {
	        switch (e.getStatusCode()) {
            case HttpStatus.SC_BAD_REQUEST:
	        	ret = new UnexpectedParametersException(e);
	        	break;
            case HttpStatus.SC_UNAUTHORIZED:
            	ret = new UnauthorizedException(e);
            	break;
            case HttpStatus.SC_CONFLICT:
            	ret = new WriteConflictException(e);
            	break;
            case FreeBitStatus.FB_INSUFFICIENT_STORAGE:
            	ret = new CapacityExceededException(CapacityExceededException.EXCEEDED_STORAGE, e);
            	break;
			default:
				ret = new StorageClientException(e);
	        }
		} else {
			ret = new StorageClientException(e);
		}
		return ret;
	}
	
	private static StorageClientException translateStatusException(String path, FreeBitStatusException e) {
		final StorageClientException ret;
		// Only the path-aware variant turns a 404 into StorageFileNotFoundException; every other
		// case is handled by the general mapping.
		if (e.hasStatusCode() && e.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			ret = new StorageFileNotFoundException(path, e);
		} else {
			ret = translateStatusException(e);
		}
		return ret;
	}

}
