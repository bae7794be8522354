package jp.co.ralmevia.ozziocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import standin.StoredFiles;

/** Settings backup to the cloud, restore from it and import of other computers' exports. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String KEY = "00112233445566778899aabbccddeeff";

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private AppHost mHost;
    private Application mApp;
    private Phone mContacts;

    /** What a phone's contacts provider holds: raw contacts and their data rows, in SQLite. */
    public static class Phone extends ContentProvider {
        SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("create table raw_contacts(_id integer primary key, contact_id, deleted default 0, aggregation_mode)");
            StringBuilder cols = new StringBuilder("create table data(_id integer primary key, raw_contact_id, mimetype");
            for (int i = 1; i <= 15; i++) {
                cols.append(", data").append(i);
            }
            mDb.execSQL(cols + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            if (path.size() > 2) {
                return mDb.query("data", null, "raw_contact_id=?", new String[] { path.get(1) }, null, null, null);
            }
            return mDb.query(path.get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<String> path = uri.getPathSegments();
            if (path.size() > 1) {
                values.put("raw_contact_id", path.get(1));
            }
            return ContentUris.withAppendedId(uri, mDb.insert(path.size() > 1 ? "data" : path.get(0), "_id", values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        List<String> names() {
            List<String> names = new ArrayList<String>();
            try (Cursor c = mDb.rawQuery("select data3 || ' ' || data2 from data where mimetype=? order by _id",
                    new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE })) {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            }
            return names;
        }
    }

    /** A contacts provider that the app may not read, as without the contacts permission. */
    public static class LockedPhone extends Phone {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new SecurityException("READ_CONTACTS");
        }
    }

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
        mApp = RuntimeEnvironment.getApplication();
        mContacts = Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** The user's phone: a contact, a saved Wi-Fi network and an installed app. */
    private void fillPhone() {
        addContact("山田", "太郎", "090-1234-5678");
        WifiConfiguration wifi = new WifiConfiguration();
        wifi.SSID = "\"CafeFree\"";
        wifi.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager().addNetwork(wifi);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.notes";
        app.versionName = "2.1";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.sourceDir = "/data/app/com.example.notes/base.apk";
        app.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(mApp.getPackageManager()).installPackage(app);
    }

    /** A contact saved as the phone's contacts app saves one: a raw contact with name and number rows. */
    private void addContact(String family, String given, String phone) {
        Uri raw = mApp.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        Uri data = Uri.withAppendedPath(raw, "data");
        ContentValues name = new ContentValues();
        name.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put("data3", family);
        name.put("data2", given);
        mApp.getContentResolver().insert(data, name);
        ContentValues number = new ContentValues();
        number.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        number.put("data1", phone);
        number.put("data2", 2);
        mApp.getContentResolver().insert(data, number);
    }

    private WifiManager wifiManager() {
        return (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
    }

    /** The user ticks these in the backup preferences. */
    private void tick(int... keys) {
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(mApp).edit();
        for (int key : keys) {
            prefs.putBoolean(mApp.getString(key), true);
        }
        prefs.commit();
    }

    /** The user's "sync now" in the backup preferences: the intent the preference carries. */
    private ActionDispatchActivity syncNow() {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("ozziocloud://app.internal/settings/backup"))
                .setPackage(mApp.getPackageName());
        intent.setClassName(mApp, mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActionDispatchActivity activity = Robolectric.buildActivity(ActionDispatchActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Waits for the result sheet and returns its rows as the user reads them. */
    private static List<String> resultRows(String title) throws InterruptedException {
        AppHost.await(() -> latestDialog() != null && latestDialog().isShowing()
                && title.equals(shadowOf(latestDialog()).getTitle().toString()));
        ListAdapter adapter = latestDialog().getListView().getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View v = adapter.getView(i, null, latestDialog().getListView());
            rows.add(((TextView) v.findViewById(android.R.id.text1)).getText() + " / "
                    + ((TextView) v.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    /** Each category's row in the result sheet carries the success mark. */
    private void assertSucceeded(int categories, List<String> rows) {
        assertEquals(rows.toString(), categories, rows.size());
        for (String row : rows) {
            assertTrue(row, row.startsWith(mApp.getString(R.string.success_mark)));
        }
    }

    /** The device's folder under /Settings on the storage server. */
    private File deviceDir() {
        File[] devices = new File(mTmp.getRoot(), "user1@example.com/files/Settings").listFiles();
        assertEquals(1, devices.length);
        return devices[0];
    }

    private static File only(File dir) {
        File[] files = dir.listFiles();
        assertEquals(dir.toString(), 1, files.length);
        return files[0];
    }

    /** Files in the account's storage are encrypted with its secret key. */
    private static byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(KEY.substring(i * 2, i * 2 + 2), 16);
        }
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static String read(File file) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8);
    }

    /** The user picks an item of the home screen's sliding menu; returns the screen it opens. */
    private static ModalActivity menu(HomeActivity home, int id) {
        android.widget.ListView list = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof jp.co.ralmevia.ozziocloud.fragment.MenuFragment) {
                list = ((jp.co.ralmevia.ozziocloud.fragment.MenuFragment) f).getListView();
            }
        }
        for (int i = 0; i < list.getCount(); i++) {
            if (((jp.co.ralmevia.ozziocloud.widget.AppMenuItem) list.getItemAtPosition(i)).id == id) {
                list.performItemClick(null, i, 0);
            }
        }
        return AppHost.next(home, ModalActivity.class);
    }

    /** Presses the button of the dialog the app shows last. */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        AppHost.idle();
    }

    /** The phone after a reset: no contacts, no saved Wi-Fi networks. */
    private void wipePhone() {
        mContacts.mDb.execSQL("delete from raw_contacts");
        mContacts.mDb.execSQL("delete from data");
        for (WifiConfiguration c : wifiManager().getConfiguredNetworks()) {
            wifiManager().removeNetwork(c.networkId);
        }
    }

    private List<String> ssids() {
        List<String> ssids = new ArrayList<String>();
        for (WifiConfiguration c : wifiManager().getConfiguredNetworks()) {
            ssids.add(c.SSID);
        }
        return ssids;
    }

    @Test
    public void restoreBringsTheBackedUpContactsAndWifiBackIntoThePhone() throws Exception {
        fillPhone();
        Uri taro = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, 1), "data");
        for (int type : new int[] { Email.TYPE_OTHER, Email.TYPE_MOBILE }) {
            ContentValues email = new ContentValues();
            email.put("mimetype", Email.CONTENT_ITEM_TYPE);
            email.put("data1", "taro" + type + "@example.com");
            email.put("data2", type);
            mApp.getContentResolver().insert(taro, email);
        }
        HomeActivity home = AppHost.launchAndLogIn("user1@example.com", "password1");
        tick(R.string.pref_settingsync_contact_enabled, R.string.pref_settingsync_network_enabled);
        syncNow();
        press(AlertDialog.BUTTON_POSITIVE);
        resultRows(mApp.getString(R.string.settings_task_done_title, mApp.getString(R.string.settings_task_name_backup)));
        wipePhone();

        ModalActivity restore = menu(home, R.id.menu_settings_restore);
        android.support.v4.app.ListFragment devices = (android.support.v4.app.ListFragment)
                restore.getSupportFragmentManager().getFragments().get(0);
        AppHost.await(() -> devices.getListAdapter() != null && devices.getListAdapter().getCount() == 1);
        devices.getListView().performItemClick(null, 0, 0);
        AppHost.idle();
        android.support.v4.app.ListFragment data = (android.support.v4.app.ListFragment)
                restore.getSupportFragmentManager().findFragmentByTag("dataList");
        android.view.View row = data.getListAdapter().getView(0, null, data.getListView());
        assertEquals(mApp.getString(R.string.manually), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        row.findViewById(android.R.id.checkbox).performClick();
        data.getView().findViewById(R.id.restore).performClick();
        AppHost.await(() -> "リストア対象の選択".equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        List<String> rows = resultRows(mApp.getString(R.string.settings_task_done_title,
                mApp.getString(R.string.settings_task_name_restore)));
        assertSucceeded(2, rows);

        assertEquals(List.of("山田 太郎"), mContacts.names());
        try (Cursor c = mContacts.mDb.rawQuery("select data2 from data where mimetype=? order by data1",
                new String[] { Email.CONTENT_ITEM_TYPE })) {
            assertTrue(c.moveToNext() && c.getInt(0) == Email.TYPE_OTHER && c.moveToNext() && c.getInt(0) == Email.TYPE_MOBILE);
        }
        assertEquals(List.of("\"CafeFree\""), ssids());
    }

    /** A computer of the account ("Office PC") registers itself and leaves an export in the cloud. */
    private void exportFromPc(String category, String json) throws Exception {
        String key = AppHost.callContract("login", "email", "user1@example.com", "password", "password1")
                .replaceAll(".*\"authKey\":\"([^\"]+)\".*", "$1");
        AppHost.callContract("setDeviceInfo", "authkey", key, "deviceid", "pc-1", "serialno", "PC-SERIAL", "os", "w",
                "devicename", "Office%20PC", "version", "10");
        String dir = "Settings/pc-1/import/" + category + "/20261201093000_m_1100_PCSync_2.0/";
        StoredFiles store = mHost.files(AppHost.Account.FREEBIT);
        long now = System.currentTimeMillis();
        store.write(dir + "export.json", crypt(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)), now);
        store.write(dir + "display.html", crypt(Cipher.ENCRYPT_MODE, "<html></html>".getBytes(StandardCharsets.UTF_8)), now);
    }

    /** Imports the PC's export of the category the user picks in the import screen. */
    private List<String> importFromPc(HomeActivity home, SettingsCategory category) throws Exception {
        ModalActivity modal = menu(home, R.id.menu_settings_import);
        android.support.v4.app.ListFragment categories = (android.support.v4.app.ListFragment)
                modal.getSupportFragmentManager().getFragments().get(0);
        android.widget.ListView list = categories.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == category) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
        SettingsImportActivity screen = AppHost.next(modal, SettingsImportActivity.class);
        android.support.v4.app.ListFragment data = (android.support.v4.app.ListFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        AppHost.await(() -> data.getListAdapter() != null && data.getListAdapter().getCount() == 2);
        android.view.View section = data.getListAdapter().getView(0, null, data.getListView());
        assertEquals("Office PC", ((TextView) section.findViewById(android.R.id.text1)).getText().toString());
        android.view.View doImport = data.getView().findViewById(R.id.do_import);
        assertFalse("no export chosen yet", doImport.isEnabled());
        data.getListAdapter().getView(1, null, data.getListView()).findViewById(android.R.id.checkbox).performClick();
        assertTrue(doImport.isEnabled());
        doImport.performClick();
        AppHost.idle();
        press(AlertDialog.BUTTON_POSITIVE);
        return resultRows(mApp.getString(R.string.settings_task_done_title, mApp.getString(R.string.settings_task_name_import)));
    }

    @Test
    public void importTakesContactsAndWifiFromAnotherComputersExport() throws Exception {
        HomeActivity home = AppHost.launchAndLogIn("user1@example.com", "password1");
        exportFromPc("contact_addressbook", "{\"version\":\"1.0\",\"computer\":\"Windows\",\"addressbook\":["
                + "{\"familyName\":\"佐藤\",\"givenName\":\"花子\",\"phones\":[{\"number\":\"03-1111-2222\",\"type\":\"home\"}]}]}");
        exportFromPc("network_wifi", "{\"version\":\"1.0\",\"computer\":\"Windows\",\"wifi\":["
                + "{\"name\":\"Office\",\"ssid\":\"\\\"Office\\\"\",\"security\":\"WPA2 Personal\",\"password\":\"officepass\"}]}");

        assertSucceeded(1, importFromPc(home, SettingsCategory.CONTACT));
        assertEquals(List.of("佐藤 花子"), mContacts.names());
        assertSucceeded(1, importFromPc(home, SettingsCategory.NETWORK));
        assertEquals(List.of("\"Office\""), ssids());
    }

    /** The account as the contract server holds it. */
    @SuppressWarnings("unchecked")
    private standin.ContractServer.Account user1() throws Exception {
        java.lang.reflect.Field accounts = standin.ContractServer.class.getDeclaredField("mAccounts");
        accounts.setAccessible(true);
        return ((java.util.Map<String, standin.ContractServer.Account>) accounts.get(mHost.contract)).get("user1@example.com");
    }

    /** Runs the service the app starts with the given action, as the system would. */
    private Intent runStartedService(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(mApp).getNextStartedService()) != null;) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        Class<? extends android.app.Service> type = action.endsWith("SETTING_BACKUP")
                ? jp.co.ralmevia.ozziocloud.service.CameraSyncService.class
                : jp.co.ralmevia.ozziocloud.service.PeriodicalTaskService.class;
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        Robolectric.buildService(type, found[0]).create().startCommand(0, 1);
        return found[0];
    }

    /** Waits for the notification that ends an automatic backup, takes it away and returns its text. */
    private String awaitBackupEnd() throws InterruptedException {
        android.app.NotificationManager notifications = (android.app.NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = mApp.getString(R.string.notification_settingsbackup_complete_title);
        String[] text = new String[1];
        AppHost.await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> title.equals(
                String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                && (text[0] = String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))) != null));
        notifications.cancelAll();
        return text[0];
    }

    @Test
    public void periodicBackupRunsFromTheSettingSyncTheLoginStartsAndLeavesOutWhatTheContractDisables() throws Exception {
        fillPhone();
        for (java.util.Map<String, String> setting : user1().baseSettings) {
            if (setting.get("settingId").equals("network")) {
                setting.put("status", "disable");
            }
        }
        AppHost.launchAndLogIn("user1@example.com", "password1");
        tick(R.string.pref_settingsync_enabled, R.string.pref_settingsync_contact_enabled, R.string.pref_settingsync_network_enabled);
        android.preference.PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.pref_settingsync_wifionly), false).commit();

        runStartedService(jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent.ACTION_RUN_SETTING_SYNC);
        runStartedService(jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent.ACTION_SETTINGS_BACKUP);
        assertEquals(mApp.getString(R.string.notification_settingsbackup_complete_text), awaitBackupEnd());

        File restore = only(new File(deviceDir(), "restore"));
        assertTrue(restore.getName().endsWith("_a"));
        assertTrue(read(new File(restore, "route.json")).contains("contact_addressbook"));
        assertEquals(null, new File(deviceDir(), "import/network_wifi").list());
    }

    @Test
    public void automaticBackupThatCouldNotBeUploadedIsTakenAgainNextTime() throws Exception {
        fillPhone();
        AppHost.launchAndLogIn("user1@example.com", "password1");
        tick(R.string.pref_settingsync_enabled, R.string.pref_settingsync_contact_enabled);
        android.preference.PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.pref_settingsync_wifionly), false).commit();
        StoredFiles store = mHost.files(AppHost.Account.FREEBIT);
        store.allocate("満杯.bin", 5L << 30);

        runStartedService(jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent.ACTION_RUN_SETTING_SYNC);
        Intent backup = runStartedService(jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent.ACTION_SETTINGS_BACKUP);
        assertFalse(mApp.getString(R.string.notification_settingsbackup_complete_text).equals(awaitBackupEnd()));
        assertTrue(store.delete("満杯.bin"));

        Robolectric.buildService(jp.co.ralmevia.ozziocloud.service.CameraSyncService.class, backup).create().startCommand(0, 2);
        assertEquals(mApp.getString(R.string.notification_settingsbackup_complete_text), awaitBackupEnd());
        assertTrue(read(new File(only(new File(deviceDir(), "restore")), "route.json")).contains("contact_addressbook"));
    }

    @Test
    public void contactsThatCannotBeReadAreReportedAsFailedInsteadOfBackedUpEmpty() throws Exception {
        Robolectric.setupContentProvider(LockedPhone.class, ContactsContract.AUTHORITY);
        AppHost.launchAndLogIn("user1@example.com", "password1");
        tick(R.string.pref_settingsync_contact_enabled);
        syncNow();
        press(AlertDialog.BUTTON_POSITIVE);
        String failed = mApp.getString(R.string.settings_task_failed_title, mApp.getString(R.string.settings_task_name_backup));
        AppHost.await(() -> latestDialog().isShowing() && failed.equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
        assertEquals(null, new File(deviceDir(), "import/contact_addressbook").list());
    }

    @Test
    public void importOfAnUnreadableExportIsReportedAsFailed() throws Exception {
        HomeActivity home = AppHost.launchAndLogIn("user1@example.com", "password1");
        exportFromPc("contact_addressbook", "<addressbook/>");

        List<String> rows = importFromPc(home, SettingsCategory.CONTACT);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith(mApp.getString(R.string.failure_mark)));
        assertEquals(List.of(), mContacts.names());
    }

    @Test
    public void syncNowBacksUpThePhoneSettingsAndListsEachCategory() throws Exception {
        fillPhone();
        AppHost.launchAndLogIn("user1@example.com", "password1");
        tick(R.string.pref_settingsync_contact_enabled, R.string.pref_settingsync_network_enabled,
                R.string.pref_settingsync_application_enabled);
        syncNow();
        press(AlertDialog.BUTTON_POSITIVE);
        List<String> rows = resultRows(mApp.getString(R.string.settings_task_done_title,
                mApp.getString(R.string.settings_task_name_backup)));
        assertSucceeded(3, rows);

        File device = deviceDir();
        File contacts = only(new File(device, "import/contact_addressbook"));
        assertTrue(read(new File(contacts, "export.json")).contains("太郎"));
        assertTrue(read(new File(contacts, "display.html")).contains("<td>山田　太郎</td>"));
        File wifi = only(new File(device, "import/network_wifi"));
        assertTrue(read(new File(wifi, "export.json")).contains("CafeFree"));
        File route = new File(only(new File(device, "restore")), "route.json");
        assertTrue(read(route).contains(contacts.getName()));
        assertTrue(read(new File(only(new File(device, "import/system_application")), "export.json")).contains("com.example.notes"));

        // a manual backup keeps one generation: the next one replaces this one
        Thread.sleep(1000);
        syncNow();
        press(AlertDialog.BUTTON_POSITIVE);
        resultRows(mApp.getString(R.string.settings_task_done_title, mApp.getString(R.string.settings_task_name_backup)));
        assertTrue(only(new File(device, "restore")).getName().compareTo(route.getParentFile().getName()) > 0);
        assertTrue(only(new File(device, "import/contact_addressbook")).getName().compareTo(contacts.getName()) > 0);
    }
}
