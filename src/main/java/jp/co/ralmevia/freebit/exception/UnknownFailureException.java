/*
 * Checked exception that only wraps a cause, for failures with no known category.
 */
package jp.co.ralmevia.freebit.exception;

/**
 * 原因不明の失敗を示す例外です。<br>
 */
public class UnknownFailureException extends FreeBitApiException {

	private static final long serialVersionUID = 1L;

	public UnknownFailureException(Throwable cause) {
		super(cause);
	}
}
