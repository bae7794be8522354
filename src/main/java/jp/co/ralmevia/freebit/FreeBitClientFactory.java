/*
 * Builds FreeBitClient instances. createSimply wraps a host, an HttpClient, a user-agent name and
 * an auth string into a SimpleRequestExecutor and hands it to a new client. createForTest fills
 * these in for a numbered demo account. Util exposes the auth-string and executor builders on
 * their own.
 */
package jp.co.ralmevia.freebit;

import java.util.Locale;

import net.arnx.jsonic.util.Base64;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class FreeBitClientFactory {
    //======================================================================
    // Public Methods
    //======================================================================

    public static FreeBitClient createForTest(int accountNumber) {
        // Rejects 0 and any number above 20.
        if (accountNumber == 0 || accountNumber > 20) {
            throw new IllegalArgumentException("accountNumber: 1-20");
        }

        // The account number is zero-padded to four digits in the user name, e.g. 7 becomes 0007.
        return FreeBitClientFactory.createSimply(
                new HttpHost("203.0.113.10"),
                new DefaultHttpClient(),
                // user agentはそのアプリケーションの名前など
                "FreeBit Demo",
                Util.createAuth(
                        String.format(Locale.US, "demo_user%04d@demo.example", accountNumber),
                        "PASSWORD_PLACEHOLDER"));
    }

    /**
     * FreeBit 基本クライアントをシンプルに生成する
     *
     * @param httpHost
     *      APIエンドポイントのホスト<br>
     *      e.g. new HttpHost("203.0.113.10")
     *
     * @param httpClient
     *      apache commonsのHttpClient実装<br>
     *      e.g. new DefaultHttpClient()
     *
     * @param userAgentName
     *      呼出し元アプリケーションのUser-agentに使用する名前<br>
     *      e.g. "FreeBit Demo"
     *
     * @param auth
     *      HTTP Authの指定文字列<br>
     *      e.g. createAuth("user@example.com", "password")
     *
     * @return
     *      FreeBit基本クライアント
     */
    public static FreeBitClient createSimply(HttpHost httpHost,
            HttpClient httpClient,
            String userAgentName,
            String auth) {
        // The new client starts with opesrc "test"; call setOpesrc afterwards to change it.
        FreeBitClient result = new FreeBitClient(
                Util.createRequestExecutor(httpHost, httpClient, userAgentName, auth));
        return result;
    }

    //======================================================================
    // Internal Utils
    //======================================================================

    public static class Util {
        public static String createAuth(String username, String password) {
            // Returns the Base64 encoding of "username:password", converted to bytes with the
            // platform default charset; e.g. "u" and "p" give "dTpw".
            return Base64.encode(
                    String.format("%s:%s", username, password)
                    .getBytes());
        }

        public static FreeBitHttpRequestExecutor createRequestExecutor(
                HttpHost httpHost,
                HttpClient httpClient,
                String userAgentName,
                String auth) {
            // Auth and user agent are set on the executor before it is returned to the caller.
            SimpleRequestExecutor result = new SimpleRequestExecutor(httpHost, httpClient);
            result.setAuth(auth);
            result.setUserAgent(userAgentName);
            return result;
        }
    }
}
