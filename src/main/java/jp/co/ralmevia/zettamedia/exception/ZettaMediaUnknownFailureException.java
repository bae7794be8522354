/*
 * Wraps a throwable that no other API exception describes as its cause.
 */
package jp.co.ralmevia.zettamedia.exception;

public class ZettaMediaUnknownFailureException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;

    public ZettaMediaUnknownFailureException(Throwable throwable) {
        super(throwable);
    }

}
