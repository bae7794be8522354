/*
 * Signals a failed server outcome, built from a parsed result, a bare result code, or an HTTP
 * response. Each constructor sets both resultCode and statusCode and uses CODE_UNDEFINED (0) for
 * the one it lacks. The has methods and isHttp treat 0 as absent, so a real code of 0 also reads
 * as absent.
 */
package jp.co.ralmevia.freebit.exception;

import jp.co.ralmevia.freebit.data.result.FreeBitResultBase;
import jp.co.ralmevia.freebit.util.EntityUtilsCompat;

import org.apache.http.HttpResponse;

/**
 * FreeBitサーバ処理結果の失敗を示す例外です。<br>
 * {@link #CODE_UNDEFINED}を通常成功とみなします。<br>
 */
public class FreeBitStatusException extends FreeBitApiException {

	/**
	 * <code>statusCode</code>,<code>resultCode</code>共に、通常成功とみなされる値。<br>
	 */
	public final static int CODE_UNDEFINED = 0;

	private static final long serialVersionUID = 1L;

	private final int resultCode;

	private final int statusCode;

	public FreeBitStatusException(FreeBitResultBase result) {
		// Requires result.status to be non-null, since its statusCode is read for both the message
		// and the field.
		super("statusCode: " + result.status.statusCode + ",resultCode:" + result.resultCode);
		this.resultCode = result.resultCode;
		this.statusCode = result.status.statusCode;
	}

	public FreeBitStatusException(int resultCode) {
		super("resultCode:" + resultCode);
		this.resultCode = resultCode;
		this.statusCode = CODE_UNDEFINED;
	}

	public FreeBitStatusException(HttpResponse response) {
		super(response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
		// Closes any streamed body right away, and any IOException from that is printed rather
		// than thrown.
		EntityUtilsCompat.consumeQuietly(response.getEntity());
		this.resultCode = CODE_UNDEFINED;
		this.statusCode = response.getStatusLine().getStatusCode();
	}

	/**
	 * FreeBitレスポンス本文における<code>resultCode</code>の値を取得可能な場合にtrue。<br>
	 *
	 * @return
	 */
	public boolean hasResultCode() {
		return resultCode != CODE_UNDEFINED;
	}

	/**
	 * FreeBitとのレスポンス本文における<code>resultCode</code>の値を取得します。<br>
	 *
	 * @return resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * ステータスコードの値を取得可能な場合にtrue。<br>
	 *
	 * @return
	 */
	public boolean hasStatusCode() {
		return statusCode != CODE_UNDEFINED;
	}

	/**
	 * ステータスコードの値を取得します。<br>
	 *
	 * @return statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * <code>resultCode</code>が無く、ステータスコードのみ設定されている場合にtrue。<br>
	 *
	 * @return isHttp
	 */
	public boolean isHttp() {
		// Example: built from an HttpResponse with status 503, resultCode is 0 and statusCode is
		// 503, so this returns true; built from resultCode 2 alone, it returns false.
		return !hasResultCode()  &&  hasStatusCode();
	}
}
