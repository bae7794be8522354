/*
 * StorageClientException subtype with no state of its own; all four constructors forward to the
 * parent.
 */
package jp.co.ralmevia.storage.exception;

public class UnexpectedParametersException extends StorageClientException {
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves message and cause unset, so getMessage returns null and initCause can still be called
	 * once.
	 */
	public UnexpectedParametersException() {
	}

	public UnexpectedParametersException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnexpectedParametersException(String detailMessage) {
		super(detailMessage);
	}

	public UnexpectedParametersException(Throwable throwable) {
		super(throwable);
	}
}
