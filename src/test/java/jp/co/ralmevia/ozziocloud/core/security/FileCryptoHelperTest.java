package jp.co.ralmevia.ozziocloud.core.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCryptoHelperTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /** Upload encrypts into the work file for the cloud path; download decrypts it into the destination folder. */
    @Test
    public void encryptForUploadAndDecryptForDownload() throws Exception {
        byte[] plain = new byte[20000];
        new Random(1).nextBytes(plain);
        File src = mTmp.newFile("photo.jpg");
        Files.write(src.toPath(), plain);
        FileCryptoHelper helper = new FileCryptoHelper(RuntimeEnvironment.getApplication(),
                "0123456789abcdef".getBytes("US-ASCII"));

        File encrypted = helper.getFileToCrypto("/Photos/photo.jpg");
        assertTrue(helper.encrypt(src, encrypted));
        byte[] encryptedBytes = Files.readAllBytes(encrypted.toPath());
        assertFalse(Arrays.equals(plain, Arrays.copyOf(encryptedBytes, plain.length)));

        File decrypted = new File(mTmp.newFolder("download"), encrypted.getName());
        assertTrue(helper.decrypt(encrypted, decrypted));
        assertArrayEquals(plain, Files.readAllBytes(decrypted.toPath()));
    }
}
