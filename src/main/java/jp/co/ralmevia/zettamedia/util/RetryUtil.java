/*
 * Computes exponential back-off delays that share a fixed total budget, and uses them to retry
 * Apache HttpClient requests after I/O failures. Delay n is the budget times (2^n - 1)/2, divided
 * by the sum of those factors for n = 1..maxCount, and waitForRetry sleeps for that delay.
 * setUpRetryHandler adds this waiting to a client's retry handler, while executeWithRetrying runs
 * its own loop around execute.
 */
package jp.co.ralmevia.zettamedia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryUtil {

	public static final int MAX_COUNT_DEFAULT = 5;
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final long EXPECTED_TOTAL_TIMEOUT = 5 * 60 * 1000L;

	public static double calcTimeoutFactor(int current) {
		return (Math.pow(2.0, current) - 1) / 2.0;
	}

	public static double calcSumOfTimeoutFactor() {
		return calcSumOfTimeoutFactor(MAX_COUNT_DEFAULT);
	}

	/**
	 * maxCount must be at least 1, otherwise the sum is 0 and becomes the divisor.
	 */
	public static double calcSumOfTimeoutFactor(int maxCount) {
		double sum = 0;
		for (int i = 1; i <= maxCount; i++) {
			sum += calcTimeoutFactor(i);
		}
		return sum;
	}

	public static long calcExponentialTimeout(int current) {
		return calcExponentialTimeout(current, MAX_COUNT_DEFAULT, EXPECTED_TOTAL_TIMEOUT);
	}

	public static long calcExponentialTimeout(int current, int maxCount) {
		return calcExponentialTimeout(current, maxCount, EXPECTED_TOTAL_TIMEOUT);
	}

	public static long calcExponentialTimeout(int current, int maxCount, long expectedTotal) {
		// With the defaults, the factors are 0.5, 1.5, 3.5, 7.5 and 15.5, summing to 28.5. Attempt
		// 1 waits round(300000 * 0.5 / 28.5) = 5263 ms and attempt 5 waits 163158 ms, and the five
		// delays add up to 299999.
		return Math.round(expectedTotal * calcTimeoutFactor(current) / calcSumOfTimeoutFactor(maxCount));
	}

	/**
	 * Installs a handler only when the library default is set, so another handler is kept. Requests
	 * that were already sent are not retried.
	 */
	public static void setUpRetryHandler(DefaultHttpClient httpClient) {
		// The exact class test does not match subclasses, including the anonymous one installed
		// below, so calling this twice does not wrap the handler again.
		if (httpClient.getHttpRequestRetryHandler().getClass() == DefaultHttpRequestRetryHandler.class) {
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(MAX_COUNT_DEFAULT, false) {
				@Override
				public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
					if (super.retryRequest(exception, executionCount, context)) {
						if ((exception instanceof SocketTimeoutException)) {
							// タイムアウト時は待たずにリトライする
							return true;
						}
						// An interruption while sleeping stops retrying instead of propagating.
						try {
							RetryUtil.waitForRetry(executionCount);
						} catch (InterruptedException e) {
							return false;
						}
						return true;
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * SocketTimeoutExceptionおよびその他のIOExceptionが発生した場合、リトライ処理を行う。
	 * SocketTimeoutException以外のInterruptedIOException、UnknownHostException、
	 * ConnectException、SSLExceptionではリトライしない。
	 */
	public static HttpResponse executeWithRetrying(HttpClient client, HttpHost httpHost, HttpRequest request)
			throws IOException, InterruptedException {
		int retriedCount = 0;
		byte[] originalEntity = null;
		Header originalContentType = null;
		// The POST body is copied into a byte array once so it can be sent again on every attempt,
		// since a streamed entity may not be readable twice.
		if (request instanceof HttpPost && ((HttpPost) request).getEntity() != null) {
			HttpEntity orig = ((HttpPost) request).getEntity();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			orig.writeTo(buf);
			originalEntity = buf.toByteArray();
			originalContentType = orig.getContentType();
		}

		while (true) {
			// SocketTimeoutException is caught before its superclass InterruptedIOException, and
			// IOException comes last, so timeouts retry while the listed types fail at once.
			try {
				if (originalEntity != null) {
					// リトライごとにHttpEntityを作り直す。
					ByteArrayEntity newEntry = new ByteArrayEntity(originalEntity);
					newEntry.setContentType(originalContentType);
					((HttpPost) request).setEntity(newEntry);
				}
				// Any response, whatever its status code, ends the loop; only exceptions lead to
				// another attempt.
				return client.execute(httpHost, request);
				
			} catch (SocketTimeoutException e) {
				// タイムアウトでは待たずにリトライする。
				if (retriedCount >= MAX_COUNT_DEFAULT) {
					throw e;
				}

			} catch (InterruptedIOException e) {
				// リトライしない。
				throw e;

			} catch (UnknownHostException e) {
				// リトライしない。
				throw e;
				
			} catch (ConnectException e) {
				// リトライしない。
				throw e;
				
			} catch (SSLException e) {
				// 各種SSL例外: リトライしない
				throw e;
				
			} catch (IOException e) {
				// retriedCount runs from 0 to 5, so there are at most six attempts, and the waits
				// before retries 1 through 5 use delays 1 through 5.
				if (retriedCount >= MAX_COUNT_DEFAULT) {
					// 5 回以上リトライの場合、エラー処理を行う。
					throw e;
				} else {
					waitForRetry(retriedCount + 1);
				}
			}
			retriedCount++;
		}
	}
	
	public static void waitForRetry(int current) throws InterruptedException {
		long interval = RetryUtil.calcExponentialTimeout(current);
		Thread.sleep(interval);
	}
}
