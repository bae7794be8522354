/*
 * Wraps a ClientProtocolException or IOException as the cause, which keeps transport failures
 * apart from retval failures.
 */
package jp.co.ralmevia.zettamedia.exception;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ZettaMediaNetworkErrorException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;

    public ZettaMediaNetworkErrorException(ClientProtocolException e) {
        super(e);
    }

    public ZettaMediaNetworkErrorException(IOException e) {
        super(e);
    }
}
