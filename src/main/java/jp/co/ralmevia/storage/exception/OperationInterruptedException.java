/*
 * Conflict subtype for an operation on a path that was stopped.
 */
package jp.co.ralmevia.storage.exception;

import jp.co.ralmevia.storage.StorageClient;

public class OperationInterruptedException extends OperationConflictException {
    private static final long serialVersionUID = 1L;

    private final boolean mCanceled;

    public OperationInterruptedException(String path, StorageClient.Operation operation) {
        // Path and operation name are joined with no separator, so /x and UPLOAD give /xUPLOAD;
        // mCanceled is always true.
        super(path + operation.name());
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
