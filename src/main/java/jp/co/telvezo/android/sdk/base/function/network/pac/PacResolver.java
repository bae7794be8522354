package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * PACファイルに基づいて、HTTP接続のための proxy 情報を解決する。
 * 結果については {@link PacResult} を参照してください。
 */
public interface PacResolver {
    /**
     * 要求に対する解決で待機する最大時間。
     */
    long DEFAULT_TIMEOUT_SECOND = 30;

    /**
     * HTTP接続のための proxy 情報を取得する。
     *
     * @param url 要求URL
     * @return HTTP接続のためのproxy情報。
     * 複数ある場合は接続成功するまでの優先順位順。
     * @throws TimeoutException 要求に対する解決で待機する最大時間を超えた場合
     * @throws InterruptedException 要求開始または応答待機中に、当該スレッドが割り込みを受けた場合
     */
    List<PacResult> resolve(URL url) throws TimeoutException, InterruptedException;

    /**
     * HTTP接続のための proxy 情報を取得する。
     *
     * @param url 要求URL
     * @param timeout 最大応答待機時間
     * @param unit 最大応答待機時間の単位
     * @return HTTP接続のためのproxy情報。
     * 複数ある場合は接続成功するまでの優先順位順。
     * @throws TimeoutException 最大応答待機時間を超えた場合
     * @throws InterruptedException 要求開始または応答待機中に、当該スレッドが割り込みを受けた場合
     */
    List<PacResult> resolve(URL url, long timeout, TimeUnit unit)
            throws TimeoutException, InterruptedException;

    /**
     * まだ実行中の場合、キャンセルする。
     * この操作はスレッドセーフでなければならない。
     */
    boolean cancel();
}
