/*
 * Computes exponential back-off waits and uses them for HTTP retries in two ways:
 * setUpRetryHandler installs a handler on a DefaultHttpClient, and executeWithRetrying runs its
 * own loop around client.execute. calcExponentialTimeout scales the factor (2^n - 1)/2 so that the
 * waits for retries 1..max add up to the expected total. waitForRetry sleeps for that wait and
 * serves both paths.
 */
package jp.co.ralmevia.freebit.util;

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
	public static final long EXPECTED_TOTAL_TIMEOUT = 5L * 60 * 1000;

	public static double calcTimeoutFactor(int retryCount) {
		// Retries 1 to 5 give 0.5, 1.5, 3.5, 7.5 and 15.5; retry 0 gives 0.
		return (Math.pow(2, retryCount) - 1) / 2;
	}

	public static double calcSumOfTimeoutFactor() {
		return calcSumOfTimeoutFactor(MAX_COUNT_DEFAULT);
	}

	public static double calcSumOfTimeoutFactor(int maxRetryCount) {
		double sum = 0;
		// With the default maximum of 5 the sum is 28.5; a maximum below 1 leaves it 0.
		for (int i = 1; i <= maxRetryCount; i++) {
			sum += calcTimeoutFactor(i);
		}
		return sum;
	}

	public static long calcExponentialTimeout(int retryCount) {
		return calcExponentialTimeout(retryCount, MAX_COUNT_DEFAULT, EXPECTED_TOTAL_TIMEOUT);
	}

	public static long calcExponentialTimeout(int retryCount, int maxRetryCount) {
		return calcExponentialTimeout(retryCount, maxRetryCount, EXPECTED_TOTAL_TIMEOUT);
	}

	public static long calcExponentialTimeout(int retryCount, int maxRetryCount, long expectedTotalTimeout) {
		// Example with the defaults: retry 1 waits round(300000 * 0.5 / 28.5) = 5263 ms, and retry
		// 5 waits 163158 ms; the five waits total about five minutes.
		return java.lang.Math.round(
				expectedTotalTimeout * calcTimeoutFactor(retryCount) / calcSumOfTimeoutFactor(maxRetryCount)
				);
	}

	/*
	 * DefaultHttpClientに、リトライをセットアップします。
	 * リトライの可否は、DefaultHttpRequestRetryHandlerの実装を踏襲します。
	 * 加えて、タイムアウト以外では指数関数的に増加する待機時間が付与されます。
	 */
	public static void setUpRetryHandler(DefaultHttpClient client) {
		// A handler other than the library default is left untouched.
		if (client.getHttpRequestRetryHandler().getClass() == DefaultHttpRequestRetryHandler.class) {
			// Passing false keeps the base rule that a request already fully sent is not retried;
			// the retry count is MAX_COUNT_DEFAULT.
			client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(MAX_COUNT_DEFAULT, false) {

				@Override
				public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
					// The base handler decides eligibility, including the count limit and the
					// exception types that can't be retried; this override only adds the wait.
					if (super.retryRequest(exception, executionCount, context)) {
						if (exception instanceof SocketTimeoutException) {
							// タイムアウト時は待機せずにリトライ
							return true;
						} else {
							try {
								// executionCount is 1 after the first failure, so the first wait
								// is about 5.3 seconds; an interrupt during the sleep cancels the
								// retry.
								waitForRetry(executionCount);
								return true;
							} catch (InterruptedException e1) {
								return false;
							}
						}
					} else {
						return false;
					}
				}
			});
		}
	}

	/**
	 * リトライ処理つきのHTTPリクエスト実行。
	 * 最大MAX_COUNT_DEFAULT回までリトライする。
	 * 但し、間隔は指数関数的に延びる。
	 *
	 * @param client
	 * @param target
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws InterruptedException 待機中の割り込み
	 */
	public static HttpResponse executeWithRetrying(HttpClient client, HttpHost target, HttpRequest request)
			throws IOException, InterruptedException {
		int retriedCount = 0;

		byte[] entityContents = null;
		Header contentType = null;
		// The POST body is buffered once because a streamed entity may be readable only once; each
		// attempt then gets a fresh ByteArrayEntity with the same content type.
		if (request instanceof HttpPost && ((HttpPost)request).getEntity() != null) {
			HttpEntity entity = ((HttpPost)request).getEntity();

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			entity.writeTo(outputStream);
			entityContents = outputStream.toByteArray();
			contentType = entity.getContentType();
		}

		while (true) {
			try {
				if (entityContents != null) {
					ByteArrayEntity oneTimeEntity = new ByteArrayEntity(entityContents);
					oneTimeEntity.setContentType(contentType);
					((HttpPost)request).setEntity(oneTimeEntity);
				}
				return client.execute(target, request);
			} catch (SocketTimeoutException e) {
				// Timeouts retry at once with no wait, giving up to six attempts before the
				// exception is rethrown.
				if (retriedCount >= MAX_COUNT_DEFAULT) {
					throw e;
				}
			} catch (InterruptedIOException e) {
				// SocketTimeoutException extends InterruptedIOException, so its catch must stay
				// above this one; other interrupted I/O, unknown hosts, refused connections and
				// SSL errors are rethrown at once.
				throw e;
			} catch (UnknownHostException e) {
				throw e;
			} catch (ConnectException e) {
				throw e;
			} catch (SSLException e) {
				throw e;
			} catch (IOException e) {
				if (retriedCount >= MAX_COUNT_DEFAULT) {
					throw e;
				} else {
					// Waits for retry number retriedCount + 1: about 5263 ms before the first
					// retry and 15789 ms before the second.
					waitForRetry(retriedCount + 1);
				}
			}

			retriedCount++;
		}
	}

	public static void waitForRetry(int retryCount) throws InterruptedException {
		long waitTime = calcExponentialTimeout(retryCount);
		Thread.sleep(waitTime);
	}
}
