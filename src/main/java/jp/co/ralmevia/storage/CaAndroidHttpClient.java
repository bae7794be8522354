package jp.co.ralmevia.storage;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * https では raw リソースの CA 証明書（PEM または DER）だけを信頼する {@link AndroidHttpClient}。
 */
public class CaAndroidHttpClient extends CloseableHttpClient {
    private final AndroidHttpClient mClient;

    private CaAndroidHttpClient(AndroidHttpClient client) {
        mClient = client;
    }

    /**
     * @throws IllegalStateException 証明書を読めない場合
     */
    public static CaAndroidHttpClient newInstance(String userAgent, Context context, int rawCertId) {
        AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            InputStream in = context.getResources().openRawResource(rawCertId);
            try {
                trustStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            } finally {
                in.close();
            }
            client.getConnectionManager().getSchemeRegistry().register(
                    new Scheme("https", new SSLSocketFactory(trustStore), 443));
        } catch (Exception e) {
            client.close();
            throw new IllegalStateException(e);
        }
        return new CaAndroidHttpClient(client);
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
        mClient.close();
    }
}
