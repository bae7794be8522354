package jp.co.ralmevia.zettamedia.exception;

import jp.co.ralmevia.zettamedia.util.EntityUtilsCompat;

import org.apache.http.HttpResponse;

/**
 * HTTPステータスが成功（200/206）以外だったことを示す例外です。<br>
 * 本文は消費され、接続は解放されます。
 */
public class ZettaMediaHttpStatusException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;
    private final int statusCode;

    public ZettaMediaHttpStatusException(HttpResponse response) {
        super(response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
        EntityUtilsCompat.consumeQuietly(response.getEntity());
        this.statusCode = response.getStatusLine().getStatusCode();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
