/*
 * Sends HTTP requests through an Apache HttpClient to a stored default host or a host given per
 * call, adding a User-Agent header when one is set. Retries come from a handler installed at
 * construction for DefaultHttpClient, or from RetryUtil.executeWithRetrying for other clients.
 * IOExceptions become network errors and every other failure an unknown-failure exception.
 */
package jp.co.ralmevia.zettamedia;

import java.io.IOException;

import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaNetworkErrorException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaUnknownFailureException;
import jp.co.ralmevia.zettamedia.util.RetryUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

final class SimpleRequestExecutor implements ZettaMediaHttpRequestExecutor {

	private HttpHost httpHost;
	private final HttpClient httpClient;
	private String userAgent;

	public SimpleRequestExecutor(
			HttpHost httpHost,
			HttpClient httpClient
	) {
		super();
		this.httpHost = httpHost;
		this.httpClient = httpClient;

		// Only DefaultHttpClient gets the retry handler here; other clients are retried per call
		// in execute.
		if (httpClient instanceof DefaultHttpClient) {
			RetryUtil.setUpRetryHandler((DefaultHttpClient) httpClient);
		}
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public HttpResponse execute(HttpRequest request) throws ZettaMediaApiException {
		return execute(this.httpHost, request);
	}

	@Override
	public void setHttpHost(String host, int port) {
		this.httpHost = new HttpHost(host, port);
	}

	@Override
	public HttpResponse execute(HttpHost host, HttpRequest request) throws ZettaMediaApiException {
		if (this.userAgent != null) {
			request.addHeader("User-Agent", userAgent);
		}

		try {
			// Expired connections are closed before each request so an expired pooled connection
			// is not used.
			this.httpClient.getConnectionManager().closeExpiredConnections();
			// The request is sent to the given host.
			return (this.httpClient instanceof DefaultHttpClient)
					? this.httpClient.execute(host, request)
					: RetryUtil.executeWithRetrying(this.httpClient, host, request);

		} catch (IOException e) {
			// IOException is caught first so network problems stay distinct from the catch-all
			// below.
			throw new ZettaMediaNetworkErrorException(e);

		} catch (Throwable e) {
			throw new ZettaMediaUnknownFailureException(e);
		}
	}

}
