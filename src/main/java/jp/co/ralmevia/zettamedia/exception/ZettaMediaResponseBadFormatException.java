/*
 * Wraps whatever error arose while reading a response as its cause.
 */
package jp.co.ralmevia.zettamedia.exception;

public class ZettaMediaResponseBadFormatException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;

    public ZettaMediaResponseBadFormatException(Throwable e) {
        super(e);
    }
}
