// Replacement of the platform's android.net.http.AndroidHttpClient (gone from SDK 35), written for this
// project from its callers: an HttpClient over httpclient 4.5 with a pooled connection manager.
package android.net.http;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient extends CloseableHttpClient {
    private final DefaultHttpClient mClient;

    private AndroidHttpClient(DefaultHttpClient client) {
        mClient = client;
    }

    /**
     * The "https" scheme holds its own (platform) SSLSocketFactory, so callers may change it for this client
     * only; it is registered as a plain SocketFactory so that getSocketFactory() hands back that object.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https",
                new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()), 443));
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(registry), params));
    }

    @Override
    protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        return mClient.execute(target, request, context);
    }

    @Override
    public HttpParams getParams() {
        return mClient.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return mClient.getConnectionManager();
    }

    @Override
    public void close() {
        mClient.getConnectionManager().shutdown();
    }
}
