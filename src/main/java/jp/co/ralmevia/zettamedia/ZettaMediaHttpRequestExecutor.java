/*
 * Declares how callers send an Apache HttpClient request and get its HttpResponse: one execute
 * overload takes only the request, the other also an explicit HttpHost, and setHttpHost takes a
 * hostname and port. Failures surface as ZettaMediaApiException.
 */
package jp.co.ralmevia.zettamedia;

import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface ZettaMediaHttpRequestExecutor {

    HttpResponse execute(HttpRequest req) throws ZettaMediaApiException;
    HttpResponse execute(HttpHost httpHost, HttpRequest req) throws ZettaMediaApiException;
    public void setHttpHost(String hostname, int port);
}
