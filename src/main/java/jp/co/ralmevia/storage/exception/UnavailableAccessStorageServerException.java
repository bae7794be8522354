/*
 * StorageClientException subtype that adds no fields, so callers can catch this failure on its
 * own; each constructor forwards its message and cause unchanged.
 */
package jp.co.ralmevia.storage.exception;

public class UnavailableAccessStorageServerException extends StorageClientException {
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタです.
     */
    public UnavailableAccessStorageServerException() {
    }

    /**
     * コンストラクタです.
     * @param detailMessage
     * @param throwable
     */
    public UnavailableAccessStorageServerException(String detailMessage, Throwable throwable) {
        // Passing a null cause here sets the cause explicitly, so a later initCause call throws
        // IllegalStateException, which the no-argument form still allows.
        super(detailMessage, throwable);
    }

    /**
     * コンストラクタです.
     * @param detailMessage
     */
    public UnavailableAccessStorageServerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * コンストラクタです.
     * @param throwable
     */
    public UnavailableAccessStorageServerException(Throwable throwable) {
        super(throwable);
    }
}
