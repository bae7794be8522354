/*
 * Reports an operation on a path that clashes with another operation already running.
 */
package jp.co.ralmevia.storage.exception;

import jp.co.ralmevia.storage.StorageClient;

public class OperationConflictException extends StorageClientException {
    private static final long serialVersionUID = 1L;

    public OperationConflictException(String path, StorageClient.Operation riser, StorageClient.Operation running) {
        // For path a/b, riser UPLOAD and running DOWNLOAD the message is 'a/b' UPLOAD conflicts
        // with running DOWNLOAD; a null operation throws NullPointerException.
        super("'" + path + "' " + riser.name() + " conflicts with running " + running.name());
    }

    protected OperationConflictException(String detailMessage) {
        super(detailMessage);
    }
}
