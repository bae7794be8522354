/*
 * Abstract checked exception that the network, path, format, retval and unknown-failure exceptions
 * extend, so a caller can catch one type; its constructors pass message and cause straight to
 * Exception.
 */
package jp.co.ralmevia.zettamedia.exception;

public abstract class ZettaMediaApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ZettaMediaApiException() {
    }

    public ZettaMediaApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ZettaMediaApiException(String detailMessage) {
        super(detailMessage);
    }

    public ZettaMediaApiException(Throwable throwable) {
        super(throwable);
    }
}
