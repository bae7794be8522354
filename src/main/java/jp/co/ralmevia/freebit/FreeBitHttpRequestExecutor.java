package jp.co.ralmevia.freebit;

import jp.co.ralmevia.freebit.exception.FreeBitApiException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * HTTPリクエスト実行インターフェース
 *
 */
public interface FreeBitHttpRequestExecutor {
    /**
     * HTTPリクエストを実行する
     *
     * @param request 実行するリクエスト
     * @return レスポンス
     * @throws FreeBitApiException
     */
    HttpResponse execute(HttpRequest request) throws FreeBitApiException;
}
