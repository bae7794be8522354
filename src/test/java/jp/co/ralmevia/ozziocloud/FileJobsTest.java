package jp.co.ralmevia.ozziocloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.ralmevia.ozziocloud.AppHost.Account;
import standin.StoredFiles;

/** The file jobs on the home screen for an account on each storage, with the app's services run as the app starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileJobsTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private final Account mAccount;
    private AppHost mHost;
    private StoredFiles mStore;
    private HomeActivity mHome;

    @Parameters(name = "{0}")
    public static List<Object[]> accounts() {
        return Arrays.stream(Account.values()).map(a -> new Object[] { a }).toList();
    }

    public FileJobsTest(Account account) {
        mAccount = account;
    }

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
        mStore = mHost.files(mAccount);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mHome = AppHost.launchAndLogIn(mAccount.email, mAccount.password);
        // ログインまでの画面とログインで起動された定期処理は対象外
        while (shadowOf(app()).getNextStartedService() != null || shadowOf(mHome).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void browseCategoryAndSubfolders() throws Exception {
        mStore.mkdirs("Documents/議事録");
        ListFragment docs = open("ドキュメント");
        assertTrue(names(docs).contains("議事録"));

        ListFragment minutes = open("議事録");
        assertEquals(List.of(), names(minutes));
        mStore.write("Documents/議事録/第1回.txt", new byte[2048], System.currentTimeMillis());
        pull(minutes.getView().findViewById(R.id.list_ptr));
        AppHost.await(() -> names(minutes).contains("第1回.txt"));

        click(header(minutes.getListView()));
        assertSame(docs, current(mHome));
    }

    @Test
    public void sortChangesOrderAndSelectMultipleEntersCollectMode() throws Exception {
        serverFile("Documents/資料/あさがお.txt", 2021);
        serverFile("Documents/資料/いちょう.txt", 2023);
        serverFile("Documents/資料/うめ.txt", 2022);
        open("ドキュメント");
        ListFragment f = open("資料");
        assertEquals(List.of("あさがお.txt", "いちょう.txt", "うめ.txt"), names(f));

        menu(R.id.menu_sort);
        click(sheet("sort").getView().findViewById(R.id.sort_sheet_date_descending));
        AppHost.await(() -> names(f).equals(List.of("いちょう.txt", "うめ.txt", "あさがお.txt")));

        menu(R.id.menu_select_multiple);
        View first = row(f, "いちょう.txt").findViewById(android.R.id.checkbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        click(first);
        click(row(f, "あさがお.txt").findViewById(android.R.id.checkbox));
        click(actionBarButton(getString(R.string.action_download)));
        Intent download = shadowOf(mHome).getNextStartedActivity();
        assertEquals(LocalFilesActivity.class.getName(), download.getComponent().getClassName());
        assertArrayEquals(new String[] { "/Documents/資料/いちょう.txt", "/Documents/資料/あさがお.txt" },
                download.getBundleExtra("fragmentArgs").getStringArray("downloadFilePaths"));
    }

    @Test
    public void makeFolderAndRefuseExistingOrEmptyName() throws Exception {
        ListFragment docs = open("ドキュメント");
        menu(R.id.menu_new_folder);
        type(sheet("input"), "企画書");
        runServices();
        assertEquals(List.of(), mStore.list("Documents/企画書"));
        AppHost.await(() -> names(docs).contains("企画書"));

        menu(R.id.menu_new_folder);
        type(sheet("input"), "企画書");
        assertEquals(getString(R.string.error_mkdir_conflict_message, "企画書"), ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_new_folder);
        type(sheet("input"), "");
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(List.of("企画書"), mStore.list("Documents"));
    }

    @Test
    public void uploadLocalFileEncryptedAndCancelFromNotification() throws Exception {
        byte[] data = bytes(4096);
        File local = new File(Environment.getExternalStorageDirectory(), "見積書.txt");
        Files.write(local.toPath(), data);
        ListFragment docs = open("ドキュメント");
        pickAndUpload("見積書.txt");
        runServices();
        assertArrayEquals(data, decrypt(mStore.read("Documents/見積書.txt")));
        AppHost.await(() -> names(docs).contains("見積書.txt"));

        // いくつものブロック (FreeBit は 512 KiB、ZettaMedia は 64 KiB 毎) に分かれる大きさ: 取り消しはブロックの合間に効く
        Files.write(new File(Environment.getExternalStorageDirectory(), "設計図.bin").toPath(), bytes(1800000));
        pickAndUpload("設計図.bin");
        runService(); // CloudTaskService: 待ち行列に積む
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Service queued;
        synchronized (mStore) {
            queued = startNextService();
            Notification progress = notification(n -> n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100
                    && n.extras.getString(Notification.EXTRA_TEXT).contains("設計図.bin"));
            for (long end = System.currentTimeMillis() + 20000; !mStore.uploading(); ) {
                assertTrue(System.currentTimeMillis() < end);
                mStore.wait(1); // 転送の開始まで一つずつ通す
            }
            ActionDispatchActivity cancel = Robolectric.buildActivity(ActionDispatchActivity.class,
                    shadowOf(progress.contentIntent).getSavedIntent()).setup().get();
            AppHost.idle();
            ((AlertDialog) sheet(cancel, "confirm").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            assertTrue(cancel.isFinishing());
        }
        AppHost.await(() -> shadowOf(queued).isStoppedBySelf());
        assertNull(mStore.read("Documents/設計図.bin"));
        notification(n -> getString(R.string.notification_cloudtask_cancel_title, getString(R.string.cloudtask_name_upload))
                .equals(n.extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void cameraAndGalleryPicturesAreUploaded() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ListFragment photos = open("写真");
        byte[] shot = jpeg(Color.BLUE);
        menu(R.id.menu_upload);
        click(sheet("upload").getView().findViewById(R.id.upload_sheet_from_camera));
        IntentForResult camera = shadowOf(mHome).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File picture = new File(media.mRow.getAsString(MediaStore.Images.Media.DATA));
        Files.write(picture.toPath(), shot);
        shadowOf(mHome).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        AppHost.idle();
        runServices();
        assertArrayEquals(shot, decrypt(mStore.read("Photos/" + picture.getName())));

        byte[] sunset = jpeg(Color.RED);
        menu(R.id.menu_upload);
        click(sheet("upload").getView().findViewById(R.id.upload_sheet_from_gallery));
        IntentForResult gallery = shadowOf(mHome).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/夕焼け.jpg");
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(sunset));
        shadowOf(mHome).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppHost.idle();
        runServices();
        assertArrayEquals(sunset, decrypt(mStore.read("Photos/夕焼け.jpg")));
        AppHost.await(() -> names(photos).containsAll(List.of(picture.getName(), "夕焼け.jpg")));
    }

    @Test
    public void downloadDecryptsIntoChosenLocalFolder() throws Exception {
        byte[] data = bytes(3000);
        mStore.write("Documents/請求書.txt", encrypt(data), System.currentTimeMillis());
        File target = new File(Environment.getExternalStorageDirectory(), "ダウンロード");
        target.mkdirs();
        ListFragment docs = open("ドキュメント");
        fileAction(docs, "請求書.txt", R.id.menu_download);

        LocalFilesActivity local = AppHost.next(mHome, LocalFilesActivity.class);
        click(current(local), "ダウンロード");
        click(current(local).getView().findViewById(R.id.donwload));
        AppHost.await(local::isFinishing);
        AppHost.returnResult(mHome, local);
        runServices();
        assertArrayEquals(data, Files.readAllBytes(new File(target, "請求書.txt").toPath()));
    }

    @Test
    public void renameOnServer() throws Exception {
        serverFile("Documents/旧名.txt", 2022);
        ListFragment docs = open("ドキュメント");
        fileAction(docs, "旧名.txt", R.id.menu_rename);
        type(sheet("rename"), "新名.txt");
        runServices();
        assertNotNull(mStore.read("Documents/新名.txt"));
        assertNull(mStore.read("Documents/旧名.txt"));
        AppHost.await(() -> names(docs).equals(List.of("新名.txt")));
    }

    /** The device's media store as far as the camera upload uses it: it takes the new picture's row, whose _data is where the camera writes. */
    public static class MediaStoreStandIn extends ContentProvider {
        ContentValues mRow;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRow = values;
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String getString(int id, Object... args) {
        return app().getString(id, args);
    }

    private static ListFragment current(FragmentActivity a) {
        return (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The names the list rows show. */
    private static List<String> names(ListFragment f) {
        ListView list = f.getListView();
        List<String> names = new ArrayList<>();
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            names.add(text(list.getAdapter().getView(p, null, list)));
        }
        return names;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private static int position(ListFragment f, String name) {
        int i = names(f).indexOf(name);
        assertTrue("no row " + name, i >= 0);
        return f.getListView().getHeaderViewsCount() + i;
    }

    /** The row on screen (or, if the list has not been laid out since it changed, a new one). */
    private static View row(ListFragment f, String name) {
        ListView list = f.getListView();
        int p = position(f, name);
        View v = list.getChildAt(p - list.getFirstVisiblePosition());
        return v != null && text(v).equals(name) ? v : list.getAdapter().getView(p, null, list);
    }

    private static void click(View v) {
        assertTrue(v.isEnabled());
        v.performClick();
        AppHost.idle();
    }

    private static void click(ListFragment f, String name) {
        int p = position(f, name);
        f.getListView().performItemClick(row(f, name), p, f.getListView().getItemIdAtPosition(p));
        AppHost.idle();
    }

    /** Taps the row with that name and returns the screen it opens, once its list is loaded. */
    private ListFragment open(String name) throws Exception {
        ListFragment from = current(mHome);
        AppHost.await(() -> from.getListAdapter() != null && names(from).contains(name));
        click(from, name);
        ListFragment to = current(mHome);
        AppHost.await(() -> to.getListAdapter() != null);
        return to;
    }

    /** The "back to the parent" header row. */
    private static View header(ListView list) {
        for (int p = 0; p < list.getHeaderViewsCount(); p++) {
            View v = list.getAdapter().getView(p, null, list);
            if (v.findViewById(android.R.id.text1) != null && text(v).endsWith("へ戻る")) {
                return v;
            }
        }
        throw new AssertionError("no header row");
    }

    /** Drags the list down from its top and lets go, as a finger would. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** Picks an item of the home screen's options menu. */
    private void menu(int id) {
        // アクションバーはメニューを次のフレームで作り直す
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Object panel = ReflectionHelpers.callInstanceMethod(mHome.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        MenuItem item = ReflectionHelpers.<Menu>getField(panel, "menu").findItem(id);
        assertTrue(item.isVisible() && item.isEnabled());
        mHome.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AppHost.idle();
    }

    /** The button the action bar (or action mode) shows with that text. */
    private View actionBarButton(String title) {
        List<View> found = new ArrayList<>();
        collect(mHome.getWindow().getDecorView(), title, found);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void collect(View v, String title, List<View> found) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText()) && v.isShown()) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), title, found);
            }
        }
    }

    private DialogFragment sheet(String tag) {
        return sheet(mHome, tag);
    }

    private static DialogFragment sheet(FragmentActivity a, String tag) {
        AppHost.idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    /** Types into the input sheet and presses OK. */
    private static void type(DialogFragment input, String text) {
        ((EditText) input.getView().findViewById(android.R.id.edit)).setText(text);
        click(input.getView().findViewById(R.id.btn_ok));
    }

    /** Long-presses the file's row and picks the action on the file action sheet. */
    private void fileAction(ListFragment f, String name, int actionId) {
        assertTrue(row(f, name).performLongClick());
        click(sheet("fileAction").getView().findViewById(actionId));
    }

    /** Upload sheet → local storage → checks the file → upload. */
    private void pickAndUpload(String name) throws Exception {
        menu(R.id.menu_upload);
        click(sheet("upload").getView().findViewById(R.id.upload_sheet_from_externalstorage));
        LocalFilesActivity local = AppHost.next(mHome, LocalFilesActivity.class);
        ListFragment f = current(local);
        click(row(f, name).findViewById(android.R.id.checkbox));
        click(f.getView().findViewById(R.id.upload));
        AppHost.await(local::isFinishing);
        AppHost.returnResult(mHome, local);
    }

    /** Runs the services the app has started (once it has), in order, as the system would, each until it stops itself. */
    private static void runServices() throws Exception {
        AppHost.await(() -> shadowOf(app()).peekNextStartedService() != null);
        while (shadowOf(app()).peekNextStartedService() != null) {
            runService();
        }
    }

    private static void runService() throws Exception {
        Service s = startNextService();
        AppHost.await(() -> shadowOf(s).isStoppedBySelf());
    }

    private static Service startNextService() throws Exception {
        Intent i = shadowOf(app()).getNextStartedService();
        Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(c, i).create().startCommand(0, 1).get();
    }

    private static Notification notification(Predicate<Notification> p) throws Exception {
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Notification[] found = new Notification[1];
        AppHost.await(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (p.test(n)) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void serverFile(String path, int year) throws Exception {
        mStore.write(path, bytes(1024), new GregorianCalendar(year, 0, 1).getTimeInMillis());
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** AES/ECB with the account's secret key from the contract, as the app stores files. */
    private byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(HexFormat.of().parseHex(mAccount.secretKey), "AES"));
        return cipher.doFinal(data);
    }

    private byte[] encrypt(byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    private byte[] decrypt(byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, data);
    }
}
