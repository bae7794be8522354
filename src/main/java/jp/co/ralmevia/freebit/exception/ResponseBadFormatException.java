/*
 * Checked exception holding only a cause, for a server response whose format was wrong.
 */
package jp.co.ralmevia.freebit.exception;

/**
 * フォーマットが不正なレスポンスをサーバから受け取ったことを示す例外です。<br>
 */
public class ResponseBadFormatException extends FreeBitApiException {

	private static final long serialVersionUID = 1L;

	public ResponseBadFormatException(Throwable cause) {
		super(cause);
	}
}
