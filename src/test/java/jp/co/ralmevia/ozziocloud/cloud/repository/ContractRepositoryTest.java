package jp.co.ralmevia.ozziocloud.cloud.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContractRepositoryTest {

    /** Credentials are stored encrypted in "contract" and a later instance reads them back. */
    @Test
    public void keepsCredentialsEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        // The key uses the app signature, which an installed app always has.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] { new Signature("0123456789abcdef") };
        new ContractRepository(context).edit()
                .putString("email", "user@example.com").putString("password", "s3cret-pw").commit();

        SharedPreferences raw = context.getSharedPreferences("contract", Context.MODE_PRIVATE);
        assertFalse(raw.getAll().toString().contains("user@example.com"));
        assertFalse(raw.getAll().toString().contains("s3cret-pw"));

        ContractRepository again = new ContractRepository(context);
        assertEquals("user@example.com", again.getString("email"));
        assertEquals("s3cret-pw", again.getString("password"));
    }
}
