package jp.co.ralmevia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.http.HttpHost;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralmevia.storage.data.ConflictPolicy;
import jp.co.ralmevia.storage.data.StorageAuthToken;
import jp.co.ralmevia.storage.data.StorageCapacity;
import jp.co.ralmevia.storage.exception.CapacityExceededException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;
import jp.co.ralmevia.storage.exception.UnauthorizedException;
import jp.co.ralmevia.storage.exception.WriteConflictException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaRetvalException;
import standin.ZettaMediaServer;

/** The ZettaMedia storage (storage type 1) against its stand-in: refusals as storage exceptions. */
@RunWith(RobolectricTestRunner.class)
public class ZettaMediaStorageClientTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private ZettaMediaServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** The token as the contract flow completes it: the ticket's service login gives the root folder number. */
    private StorageAuthToken login(HttpHost host) throws Exception {
        StorageAuthToken token = StorageAuthToken.newInstanceForZettaMedia("ticket", "snack", "ccode");
        token.root = ZettaMediaStorageClient.serviceLogin(host, token).toString();
        return token;
    }

    private static ZettaMediaStorageClient client(StorageAuthToken token, HttpHost host) {
        return new ZettaMediaStorageClient(token, host, new StorageValidator() {
            @Override
            public boolean validate(StorageCapacity s, long fileSize) {
                return true;
            }

            @Override
            public long getContractSize() {
                return 5L << 30;
            }
        });
    }

    @Test
    public void serverRefusalsBecomeStorageExceptions() throws Exception {
        mServer = new ZettaMediaServer(0, mTmp.newFolder("zm"), 1000, Map.of("snack", "ccode")::get);
        mServer.start();
        HttpHost host = new HttpHost("127.0.0.1", mServer.port());
        ZettaMediaStorageClient phone = client(login(host), host), tablet = client(login(host), host);

        phone.mkdir("/Docs");
        assertThrows(WriteConflictException.class, () -> phone.mkdir("/Docs"));
        tablet.dispose("/Docs");
        StorageFileNotFoundException gone =
                assertThrows(StorageFileNotFoundException.class, () -> phone.listFiles("/Docs"));
        assertTrue(gone.getCause() instanceof ZettaMediaRetvalException);

        File big = mTmp.newFile("big.bin");
        Files.write(big.toPath(), new byte[1001]);
        assertThrows(CapacityExceededException.class, () -> phone.upload(big, "/", ConflictPolicy.ABORT, null));
        assertEquals(0, phone.listFiles("/").size());

        StorageAuthToken forged = login(host);
        forged.secret = "guessed";
        assertThrows(UnauthorizedException.class, () -> client(forged, host).listFiles("/"));
    }
}
