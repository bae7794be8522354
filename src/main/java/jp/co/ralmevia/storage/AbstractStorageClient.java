/*
 * Tracks which upload and download operations are running on each cloud path, and whether each has
 * been asked to cancel, so that subclasses can reject duplicate transfers and stop them partway.
 * State lives in two maps of BitSets indexed by the Operation ordinal, all guarded by one lock
 * object. A subclass calls beginAndGetControl before a transfer and must call end on the returned
 * control in a finally block. Cancellation only sets a flag, which the transfer polls through
 * isCanceled or verifyCanceled. close clears all state before running the subclass's onClose.
 */
package jp.co.ralmevia.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.storage.exception.OperationConflictException;
import jp.co.ralmevia.storage.exception.OperationInterruptedException;

abstract class AbstractStorageClient implements StorageClient {
	/**
	 * Maps path to running flags, with the bit at an Operation's ordinal set while it runs;
	 * entries are created on first lookup and are removed only by clearOperationsState.
	 */
	private final Map<String, BitSet> mRunningPathMap = new HashMap<String, BitSet>();
	/**
	 * Cancel requests, with the same path and ordinal layout as the running map.
	 */
	private final Map<String, BitSet> mCancelPathMap = new HashMap<String, BitSet>();
	private final Object mPathMapSync = new Object();
	
	private final byte[] mCryptoKey;

	protected AbstractStorageClient(byte[] cryptoKey) {
		mCryptoKey = cryptoKey;
	}
	
	@Override
	public boolean useCrypto() {
		// Crypto is on exactly when a key was given; a null key turns it off.
		return (mCryptoKey != null);
	}

	@Override
	public byte[] getCryptoKey() {
		return mCryptoKey;
	}

	/**
	 * Only the same operation on the same path conflicts, so an upload and a download of one path
	 * may run together. Any leftover cancel bit is cleared so that it cannot abort this new run.
	 */
	protected final void beginOperation(String path, Operation operation) throws OperationConflictException {
		final int flag = operation.ordinal();
		synchronized (mPathMapSync) {
			final BitSet state = getRunningOperations(path);
			if (state.get(flag)) {
				throw new OperationConflictException(path, operation, operation);
			}
			state.set(flag);
			
			final BitSet cancelState = getCanceledOperations(path);
			cancelState.set(flag, false);
		}
	}	
	
	protected final void endOperation(String path, Operation operation) {
		final int flag = operation.ordinal();
		synchronized (mPathMapSync) {
			getRunningOperations(path).set(flag, false);			
			getCanceledOperations(path).set(flag, false);			
		}
	}
	
	/**
	 * Returns true only while the operation is running, so a cancel sent before begin or after end
	 * is dropped and returns false.
	 */
	protected final boolean cancelOperation(String path, Operation operation) {
		final int flag = operation.ordinal();
		synchronized (mPathMapSync) {
			final BitSet state = getRunningOperations(path);
			if (state.get(flag)) {
				getCanceledOperations(path).set(flag);			
				return true;
			}
			return false;
		}
	}
	
	protected final void clearOperationsState() {
		synchronized (mPathMapSync) {
			mRunningPathMap.clear();
			mCancelPathMap.clear();
		}
	}
	
	protected final boolean isCanceled(String path, Operation operation) {
		final int flag = operation.ordinal();
		synchronized (mPathMapSync) {
			final BitSet state = getCanceledOperations(path);
			return state.get(flag);
		}
	}
	
	private BitSet getRunningOperations(String path) {
		// Nested locking on mPathMapSync is fine because Java monitors are reentrant.
		synchronized (mPathMapSync) {
			BitSet state = mRunningPathMap.get(path);
			if (state == null) {
				state = new BitSet();
				mRunningPathMap.put(path, state);
			}
			return state;
		}
	}

	private BitSet getCanceledOperations(String path) {
		synchronized (mPathMapSync) {
			BitSet state = mCancelPathMap.get(path);
			if (state == null) {
				state = new BitSet();
				mCancelPathMap.put(path, state);
			}
			return state;
		}
	}	

	/**
	 * Copies input into file and closes input. Afterwards it throws OperationInterruptedException
	 * if a cancel was requested during the copy.
	 */
	protected final void writeToFile(final OperationStateControl stateControl, InputStream input, File file, final OnDownloadStateListener onDownloadStateListener) throws IOException, OperationInterruptedException {
		final StreamUtil.OnDuplicateProgressListener onDuplicateProgressListener = new StreamUtil.OnDuplicateProgressListener() {
			private long mCurrentSize;
			
			@Override
			public void onDuplicateProgress(int size) {
				// Progress is cumulative: chunks of 4096 and then 100 bytes report 4096 and then
				// 4196.
				mCurrentSize += size;
				if (onDownloadStateListener != null) {
					onDownloadStateListener.onDownloadProgress(mCurrentSize);
				}
			}
			
			@Override
			public boolean isCanceled() {
				return stateControl.isCanceled();
			}
		};
		FileUtil.duplicate(input, file, onDuplicateProgressListener);
		StreamUtil.closeNoThrow(input);
		stateControl.verifyCanceled();
	}
	
	@Override
	public void cancelUpload(String cloudPathToFile) {
		cancelOperation(cloudPathToFile, Operation.UPLOAD);
	}

	@Override
	public void cancelDownload(String cloudPathToFile) {
		cancelOperation(cloudPathToFile, Operation.DOWNLOAD);
	}
	
	@Override
	public final void close() {
		// Tracking state is dropped before the subclass releases its own resources.
		clearOperationsState();
		onClose();
	}
	
	/**
	 * Binds one path and operation so a transfer can poll cancellation without repeating them;
	 * isCanceled returns the flag, verifyCanceled throws on it.
	 */
	protected class OperationStateControl {
		private final String mPath;
		private final Operation mOperation;
		
		public OperationStateControl(String path, Operation operation) {
			mPath = path;
			mOperation = operation;
		}
		
		public void begin() throws OperationConflictException {
			beginOperation(mPath, mOperation);
		}
		
		public void end() {
			endOperation(mPath, mOperation);
		}
		
		public boolean isCanceled() {
			return AbstractStorageClient.this.isCanceled(mPath, mOperation);
		}
		
		public void verifyCanceled() throws OperationInterruptedException {
			if (AbstractStorageClient.this.isCanceled(mPath, mOperation)) {
				throw new OperationInterruptedException(mPath, mOperation);
			}
		}
	}
	
	/**
	 * The operation is already registered on return, so the caller owns the matching end call.
	 */
	protected final OperationStateControl beginAndGetControl(String path, Operation operation) throws OperationConflictException {
		final OperationStateControl stateControl = new OperationStateControl(path, operation);
		stateControl.begin();
		return stateControl;
	}
	
	protected abstract void onClose();
}
