package jp.co.ralmevia.zettamedia;

import java.math.BigInteger;

import jp.co.ralmevia.zettamedia.helper.ZettaMediaAuthHelper;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaPathResolver;

public class ZettaMediaClientFactory {

    /**
     * ZettaMedia 基本クライアントをシンプルに生成する
     *
     * @param httpRequestExecutor リクエストを実行する {@link ZettaMediaHttpRequestExecutor}
     * @param authHelper 認証ヘルパ
     * @param rootNumber ルートディレクトリのファイル番号
     * @param policy パス解決に際するポリシー
     * @return ZettaMedia基本クライアント
     */
    public static ZettaMediaClient createSimply(ZettaMediaHttpRequestExecutor httpRequestExecutor,
            ZettaMediaAuthHelper authHelper,
            BigInteger rootNumber,
            ZettaMediaPathResolver.Policy policy) {
        return new ZettaMediaClient(httpRequestExecutor, authHelper, rootNumber, policy);
    }
}
