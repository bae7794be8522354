/*
 * Checked base exception whose four constructors pass message and cause straight to Exception, so
 * one catch handles every subclass.
 */
package jp.co.ralmevia.freebit.exception;

/**
 * FreeBit関連の例外のスーパークラスです。<br>
 */
public abstract class FreeBitApiException extends java.lang.Exception {

	private static final long serialVersionUID = 1L;

	public FreeBitApiException() {
		super();
	}

	public FreeBitApiException(Throwable throwable) {
		super(throwable);
	}

	public FreeBitApiException(String detailMessage) {
		super(detailMessage);
	}

	public FreeBitApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	};
}
