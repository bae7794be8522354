/*
 * Wraps an I/O failure after which no processing result came back; the ClientProtocolException
 * constructor also only stores the cause.
 */
package jp.co.ralmevia.freebit.exception;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * ネットワークエラーによりリクエスト処理されなかったことを示す例外です。<br>
 * FreeBitレスポンスから、何らの処理結果を取得できず失敗したことを意味します。<br>
 */
public class NetworkErrorException extends FreeBitApiException {

	private static final long serialVersionUID = 1L;

	public NetworkErrorException(IOException cause) {
		super(cause);
	}

	public NetworkErrorException(ClientProtocolException e) {
		super(e);
	}
}
