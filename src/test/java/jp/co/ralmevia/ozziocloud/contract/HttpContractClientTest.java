package jp.co.ralmevia.ozziocloud.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.HttpContractHandle;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import standin.ContractServer;

/** The contract client's error paths, as HttpContractHandle builds and calls it. */
@RunWith(RobolectricTestRunner.class)
public class HttpContractClientTest {

    /** The reason the login screen gets when the server refuses the login. */
    private static int loginReason(String baseUrl, String password) {
        Application app = RuntimeEnvironment.getApplication();
        CloudConfiguration conf = new CloudConfiguration();
        conf.auth = new CloudConfiguration.AuthConf();
        conf.auth.baseUrl = baseUrl;
        conf.auth.contractType = ContractClientFactory.CONTRACT_FUTURE;
        int[] reason = { -1 };
        new HttpContractHandle(app, conf, new LoginValidator(app), null).requestAuth("user1@example.com", password,
                new ContractHandle.OnRespondAuthListener() {
                    public void onAuthComplete() {}
                    public void onContractAuthSucceeded(Bundle result) {}
                    public void onDeviceRegistrationSucceeded(Bundle result) {}
                    public void onStorageAuthSucceeded(Bundle result) {}
                    public void onContractAuthFailed(Bundle result, Throwable tr) {
                        reason[0] = result.getInt("reason");
                    }
                    public void onDeviceRegistrationFailed(Bundle result, Throwable tr) {}
                    public void onStorageAuthFailed(Bundle result, Throwable tr) {}
                });
        return reason[0];
    }

    @Test
    public void refusedLoginsReachTheLoginScreenAsReasons() throws Exception {
        // a server that answers every call with the status given as the password
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("{\"status\":" + ex.getRequestHeaders().getFirst("ussite_password") + "}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        int[][] statusToReason = { { 102, 4 }, { 103, 5 }, { 124, 2 }, { 127, 3 }, { 128, 0 }, { 999, 999 } };
        for (int[] c : statusToReason) {
            assertEquals("status " + c[0], c[1], loginReason(url, "" + c[0]));
        }
        server.stop(0);
        assertEquals(998, loginReason(url, "password1"));
    }

    @Test
    public void keyExpiredOnTheServerIsRenewedByLoggingInAgain() throws Exception {
        ContractServer server = new ContractServer(0, ContractServer.DEFAULT_ACCOUNTS);
        server.start();
        try {
            ContractClientFactory factory = new ContractClientFactory(ContractClientFactory.CONTRACT_FUTURE,
                    "http://127.0.0.1:" + server.port() + "/");
            factory.setPhysicalAddress("020000000001");
            ContractClient client = factory.login("user1@example.com", "password1");
            String firstLogin = server.storageToken("user1@example.com");
            server.expireKeys();
            assertTrue(client.getAccountInfo().available);
            assertNotEquals(firstLogin, server.storageToken("user1@example.com"));
        } finally {
            server.stop();
        }
    }
}
