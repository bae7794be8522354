/*
 * Base checked exception that the storage exception classes extend, so one catch covers all of
 * them; each constructor forwards its arguments to Exception unchanged.
 */
package jp.co.ralmevia.storage.exception;

public class StorageClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public StorageClientException() {
        super();
    }

    public StorageClientException(Throwable cause) {
        super(cause);
    }

    public StorageClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public StorageClientException(String detailMessage) {
        super(detailMessage);
    }
}
