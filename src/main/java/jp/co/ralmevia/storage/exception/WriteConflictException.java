/*
 * Exception that upload, mkdir, move and rename declare for an existing name or an invalid
 * destination path; it adds no state.
 */
package jp.co.ralmevia.storage.exception;

public class WriteConflictException extends StorageClientException {
	private static final long serialVersionUID = 1L;

	public WriteConflictException() {
	}

	public WriteConflictException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WriteConflictException(String detailMessage) {
		super(detailMessage);
	}

	public WriteConflictException(Throwable throwable) {
		super(throwable);
	}
}
