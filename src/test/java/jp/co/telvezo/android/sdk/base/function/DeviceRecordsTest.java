package jp.co.telvezo.android.sdk.base.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;
import jp.co.telvezo.android.sdk.base.function.network.SystemStaticIpAddrInfoReader;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoWriterFactory;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityWepInfo;
import jp.co.telvezo.android.sdk.base.function.sms.ContentProviderLoadableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.sms.ContentProviderSavableMediaFactory;
import jp.co.telvezo.android.sdk.base.function.sms.Message;
import jp.co.telvezo.android.sdk.base.function.sms.MessageList;
import jp.co.telvezo.android.sdk.base.function.sms.MessageListLoader;
import jp.co.telvezo.android.sdk.base.function.sms.MessageListSaver;
import jp.co.telvezo.android.sdk.base.function.sms.Status;

/** The device SDK's readers and writers of the phone's own records: static IP, Wi-Fi security and SMS. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordsTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void staticIpReadsTheFlagAndLeavesUnsetAddressesNull() throws Exception {
        Settings.System.putInt(mResolver, "wifi_use_static_ip", 0);
        StaticIpAddrInfo dhcp = new SystemStaticIpAddrInfoReader(mResolver).read();
        assertFalse(dhcp.isEnabled());
        assertEquals(null, dhcp.getIpAddress());

        Settings.System.putInt(mResolver, "wifi_use_static_ip", 1);
        Settings.System.putString(mResolver, "wifi_static_ip", "192.168.1.20");
        StaticIpAddrInfo fixed = new SystemStaticIpAddrInfoReader(mResolver).read();
        assertTrue(fixed.isEnabled());
        assertEquals("192.168.1.20", fixed.getIpAddress().getHostAddress());
    }

    @Test
    public void wepWritesTheChosenTransmitKey() {
        WifiConfiguration config = new WifiConfiguration();
        new WifiSecurityInfoWriterFactory(config).create()
                .write(new WifiSecurityWepInfo(Arrays.asList("0123456789", "secret-key-02"), 1));
        assertEquals("\"secret-key-02\"", config.wepKeys[1]);
        assertEquals(1, config.wepTxKeyIndex);
    }

    /** The phone's SMS store, holding one pending and one failed message; it keeps the status of each row written to it. */
    public static class SmsStore extends ContentProvider {
        static final List<Integer> sWritten = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] { Telephony.Sms.STATUS });
            rows.addRow(new Object[] { Telephony.Sms.STATUS_PENDING });
            rows.addRow(new Object[] { Telephony.Sms.STATUS_FAILED });
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            sWritten.add(values.getAsInteger(Telephony.Sms.STATUS));
            return uri;
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void smsKeepsPendingAndFailedMessagesApartBothWays() {
        Robolectric.buildContentProvider(SmsStore.class).create("sms");
        MessageList messages = new MessageList();
        new MessageListLoader(messages).load(new ContentProviderLoadableMediaFactory(mResolver).create());

        Iterator<Message> it = messages.iterator();
        assertEquals(Status.STATUS_PENDING, it.next().getStatus());
        assertEquals(Status.STATUS_FAILED, it.next().getStatus());
        assertFalse(it.hasNext());

        new MessageListSaver(messages).save(new ContentProviderSavableMediaFactory(mResolver).create());
        assertEquals(Arrays.asList(Telephony.Sms.STATUS_PENDING, Telephony.Sms.STATUS_FAILED), SmsStore.sWritten);
    }
}
