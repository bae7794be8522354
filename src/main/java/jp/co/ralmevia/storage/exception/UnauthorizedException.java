package jp.co.ralmevia.storage.exception;

/**
 * Adds nothing beyond its type; callers tell it apart from other StorageClientExceptions by
 * catching this class.
 */
public class UnauthorizedException extends StorageClientException {
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタです.
	 */
	public UnauthorizedException() {
	}

	/**
	 * コンストラクタです.
	 * @param detailMessage
	 * @param throwable
	 */
	public UnauthorizedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * コンストラクタです.
	 * @param detailMessage
	 */
	public UnauthorizedException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * コンストラクタです.
	 * @param throwable
	 */
	public UnauthorizedException(Throwable throwable) {
		super(throwable);
	}
}
