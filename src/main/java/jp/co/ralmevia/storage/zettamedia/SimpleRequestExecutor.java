/*
 * Adapts an Apache HttpClient to ZettaMediaHttpRequestExecutor. Each request goes to the given
 * host, or to the stored default host, gets a User-Agent header when one is set, and is sent
 * through RetryUtil. Every failure comes back as a ZettaMedia exception: network errors for I/O
 * problems and an unknown failure for anything else.
 */
package jp.co.ralmevia.storage.zettamedia;

import java.io.IOException;

import jp.co.ralmevia.zettamedia.ZettaMediaHttpRequestExecutor;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaNetworkErrorException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaUnknownFailureException;
import jp.co.ralmevia.zettamedia.util.RetryUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * zettamediaライブラリとの接続をまとめる.
 */
public class SimpleRequestExecutor implements ZettaMediaHttpRequestExecutor {
	private final HttpClient httpClient;
	/**
	 * Null until setUserAgent is called; while null, no header is added.
	 */
	private String userAgent;
	// 接続先ホスト。setHttpHost で差し替えられる
	private HttpHost httpHost;
	
	public SimpleRequestExecutor(HttpHost httpHost, HttpClient httpClient) {
		this.httpHost = httpHost;
		this.httpClient = httpClient;
	}
	
	public void setUserAgent(String value) {
		this.userAgent = value;
	}
	
	@Override
	public HttpResponse execute(HttpRequest request) throws ZettaMediaApiException {
		return execute(httpHost, request);
	}

	@Override
	public void setHttpHost(String hostname, int port) {
		// HttpHost(String, int) uses the http scheme, and the change affects only calls that go
		// through execute(request).
		this.httpHost = new HttpHost(hostname, port);
	}

	@Override
	public HttpResponse execute(HttpHost httphost, HttpRequest request) throws ZettaMediaApiException {
	    if (userAgent != null) {
	        // addHeader appends rather than replaces, so sending the same request object twice
	        // adds a second User-Agent header.
	        request.addHeader("User-Agent", userAgent);
	    }
		try {
			// Closes pooled connections whose keep-alive time has expired, so a stale socket is
			// not reused.
			httpClient.getConnectionManager().closeExpiredConnections();
			return RetryUtil.executeWithRetrying(httpClient, httphost, request);
		} catch (ClientProtocolException cpe) {
			throw new ZettaMediaNetworkErrorException(cpe);
		} catch (IOException ioe) {
			throw new ZettaMediaNetworkErrorException(ioe);
		} catch (Throwable e) {
			throw new ZettaMediaUnknownFailureException(e);
		}
	}
}
