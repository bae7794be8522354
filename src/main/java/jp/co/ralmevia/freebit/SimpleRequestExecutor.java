/*
 * Sends requests to a fixed host through a given HttpClient, adds optional Basic authorization and
 * User-Agent headers, and maps failures to API exceptions.
 */
package jp.co.ralmevia.freebit;

import java.io.IOException;

import jp.co.ralmevia.freebit.exception.FreeBitApiException;
import jp.co.ralmevia.freebit.exception.NetworkErrorException;
import jp.co.ralmevia.freebit.exception.UnknownFailureException;
import jp.co.ralmevia.freebit.util.RetryUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

class SimpleRequestExecutor implements FreeBitHttpRequestExecutor {
	private final HttpClient httpClient;
	private final HttpHost httpHost;
	
	private String auth;
	private String userAgent;
	
	public SimpleRequestExecutor(HttpHost httpHost, HttpClient httpClient) {
		this.httpHost = httpHost;
		this.httpClient = httpClient;
		
		// Only a DefaultHttpClient gets the retry handler here; other clients go through
		// RetryUtil.executeWithRetrying in execute.
		if (httpClient instanceof DefaultHttpClient) {
			RetryUtil.setUpRetryHandler((DefaultHttpClient) httpClient);
		}
	}
	
	public void setAuth(String auth) {
		this.auth = auth;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	@Override
	public HttpResponse execute(HttpRequest request) throws FreeBitApiException {
		if (this.auth != null) {
			// auth is appended as is, so it must already be the encoded credential. addHeader adds
			// rather than replaces, so executing the same request object twice adds the header
			// twice.
			request.addHeader("Authorization", "Basic " + auth);
		}
		
		if (userAgent != null) {
			request.addHeader("User-Agent", userAgent);
		}

		try {
			httpClient.getConnectionManager().closeExpiredConnections();

			return httpClient instanceof DefaultHttpClient ? httpClient.execute(httpHost, request)
					: RetryUtil.executeWithRetrying(httpClient, httpHost, request);
		} catch (IOException e) {
			throw new NetworkErrorException(e);
		} catch (Throwable e) {
			throw new UnknownFailureException(e);
		}
	}
}
