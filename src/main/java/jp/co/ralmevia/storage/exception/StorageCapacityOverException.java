/*
 * Checked exception that upload declares for a file over its size limit or a storage with no free
 * space; it adds no state of its own.
 */
package jp.co.ralmevia.storage.exception;

public class StorageCapacityOverException extends StorageClientException {
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタです.
	 */
	public StorageCapacityOverException() {
	}

	/**
	 * コンストラクタです.
	 * @param detailMessage
	 * @param throwable
	 */
	public StorageCapacityOverException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * コンストラクタです.
	 * @param detailMessage
	 */
	public StorageCapacityOverException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * コンストラクタです.
	 * @param throwable
	 */
	public StorageCapacityOverException(Throwable throwable) {
		// Unlike the message-and-cause form, this sets the message to cause.toString() when the
		// cause is not null.
		super(throwable);
	}
}
