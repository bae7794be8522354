package jp.co.ralmevia.ozziocloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import jp.co.ralmevia.ozziocloud.AppHost.Account;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder.MainCategory;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import standin.StoredFiles;

/** File jobs for an account on each storage: move, trash, media viewer, share, camera sync, thumbnails, capacity. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManageJobsTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private final Account mAccount;
    private AppHost mHost;
    private Application mApp;
    private StoredFiles mStore;
    private HomeActivity mHome;

    @Parameters(name = "{0}")
    public static List<Object[]> accounts() {
        return Arrays.stream(Account.values()).map(a -> new Object[] { a }).toList();
    }

    public FileManageJobsTest(Account account) {
        mAccount = account;
    }

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
        mApp = RuntimeEnvironment.getApplication();
        mStore = mHost.files(mAccount);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    private void logIn() throws Exception {
        mHome = AppHost.launchAndLogIn(mAccount.email, mAccount.password);
        while (shadowOf(mApp).getNextStartedService() != null) {
            // ログイン後の定期処理は対象外
        }
    }

    private static CloudFilesHandle files() {
        return Universe.getInstance().getCloudClient().getCloudFilesHandle();
    }

    /** Puts a file on the server as the app uploads it (encrypted). */
    private void put(String dir, String name, byte[] data) throws Exception {
        File local = new File(mTmp.newFolder(), name);
        Files.write(local.toPath(), data);
        files().upload(local, dir, null);
        assertNotNull(mStore.read(dir + "/" + name));
    }

    private void put(String dir, String name, String text) throws Exception {
        put(dir, name, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the services the app started, one after another, as the system would. */
    private void runServices() throws Exception {
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;) {
            ServiceController<? extends Service> c = Robolectric.buildService(
                    Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            AppHost.await(() -> shadowOf(c.get()).isStoppedBySelf());
            c.destroy();
        }
        AppHost.idle();
    }

    private static ListFragment shown(FragmentActivity a) {
        return (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static int pos(FragmentActivity a, String name) {
        ListFragment f = shown(a);
        if (f == null || f.getView() == null) {
            return -1;
        }
        ListView list = f.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof FileInfoItem && name.equals(((FileInfoItem) o).name)) {
                return i;
            }
        }
        return -1;
    }

    private static void await(FragmentActivity a, String name) throws Exception {
        AppHost.await(() -> pos(a, name) >= 0);
    }

    /** Taps the named row of the shown list once it is there. */
    private static void tap(FragmentActivity a, String name) throws Exception {
        await(a, name);
        ListView list = shown(a).getListView();
        int p = pos(a, name);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.idle();
    }

    /** Opens the row's QuickAction and picks the action with the given label. */
    private void act(FragmentActivity a, String name, int label) throws Exception {
        await(a, name);
        ListView list = shown(a).getListView();
        View row = list.getChildAt(pos(a, name) - list.getFirstVisiblePosition());
        row.findViewById(android.R.id.button1).performClick();
        ViewGroup actions = (ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView();
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(a.getString(label))) {
                actions.getChildAt(i).performClick();
            }
        }
        AppHost.idle();
    }

    private static void ok() {
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private void open(MainCategory category) throws Exception {
        mHome.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        tap(mHome, category.getExpression());
    }

    private static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Picks the row's move action, then the folder in the destination screen, and presses move. */
    private void moveInto(String name, String folder) throws Exception {
        open(MainCategory.DOCUMENTS);
        act(mHome, name, R.string.action_move);
        CloudSelectDestinyActivity destiny = AppHost.next(mHome, CloudSelectDestinyActivity.class);
        tap(destiny, MainCategory.DOCUMENTS.getExpression());
        tap(destiny, folder);
        View move = destiny.findViewById(R.id.move);
        AppHost.await(() -> shown(destiny).getListAdapter() != null && move.isEnabled());
        move.performClick();
        assertTrue(destiny.isFinishing());
    }

    private SheetFragment sheet(String tag) {
        AppHost.idle();
        return (SheetFragment) mHome.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void share(String name, int choice) throws Exception {
        act(mHome, name, R.string.action_share);
        sheet("share").getView().findViewById(choice).performClick();
        AppHost.idle();
    }

    /** Uploads a picture into the shown folder through the upload menu's gallery choice. */
    private void uploadFromGallery(File picture) throws Exception {
        AppHost.await(() -> shown(mHome).getListAdapter() != null);
        shadowOf(mHome).clickMenuItem(R.id.menu_upload);
        sheet("upload").getView().findViewById(R.id.upload_sheet_from_gallery).performClick();
        AppHost.idle();
        shadowOf(mHome).receiveResult(shadowOf(mHome).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppHost.await(() -> shadowOf(mApp).peekNextStartedService() != null);
        runServices();
    }

    /** Opens the file from the list; the app downloads it and shows it in MediaActivity. */
    private MediaActivity view(MainCategory category, String name) throws Exception {
        open(category);
        return view(name);
    }

    private MediaActivity view(String name) throws Exception {
        tap(mHome, name);
        AppHost.await(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        return AppHost.next(mHome, MediaActivity.class);
    }

    @Test
    public void moveToFolderChosenInDestinyScreenButNotOntoAnExistingName() throws Exception {
        logIn();
        put("/Documents", "旅行の計画.txt", "北海道へ行く");
        mStore.mkdirs("Documents/アーカイブ");
        mStore.mkdirs("Documents/去年");
        put("/Documents/去年", "旅行の計画.txt", "去年の計画");

        moveInto("旅行の計画.txt", "去年");
        assertEquals(mApp.getString(R.string.error_remove_conflict_message, "旅行の計画.txt"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedService());

        moveInto("旅行の計画.txt", "アーカイブ");
        runServices();
        assertNotNull(mStore.read("Documents/アーカイブ/旅行の計画.txt"));
        assertNull(mStore.read("Documents/旅行の計画.txt"));
        AppHost.await(() -> pos(mHome, "旅行の計画.txt") < 0);
    }

    @Test
    public void uploadFromAPhoneWhoseLocaleWritesOtherDigits() throws Exception {
        logIn();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            put("/Documents", "献立.txt", "カレー");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void trashDeleteRestoreBurnAndEmpty() throws Exception {
        logIn();
        put("/Documents", "古いメモ.txt", "捨てる");
        put("/Documents", "下書き.txt", "消す");
        put("/Documents", "不要な表.csv", "a,b");
        files().dispose("/Documents/下書き.txt");
        files().dispose("/Documents/不要な表.csv");

        open(MainCategory.DOCUMENTS);
        act(mHome, "古いメモ.txt", R.string.action_delete);
        ok();
        runServices();
        assertNull(mStore.read("Documents/古いメモ.txt"));
        assertEquals(3, mStore.trashed());

        open(MainCategory.TRASHCAN);
        act(mHome, "古いメモ.txt", R.string.action_restore);
        ok();
        runServices();
        assertNotNull(mStore.read("Documents/古いメモ.txt"));
        AppHost.await(() -> pos(mHome, "古いメモ.txt") < 0);

        act(mHome, "下書き.txt", R.string.action_delete);
        ok();
        runServices();
        AppHost.await(() -> pos(mHome, "下書き.txt") < 0);
        assertEquals(1, mStore.trashed());

        shadowOf(mHome).clickMenuItem(R.id.menu_burn_all);
        ok();
        runServices();
        assertEquals(0, mStore.trashed());
    }

    @Test
    public void viewPictureReadDocumentPlayAudioAndVideo() throws Exception {
        logIn();
        put("/Photos", "夕焼け.jpg", picture(Color.RED));
        put("/Documents", "日記.txt", "今日は晴れでした。");
        String swedish = "Hälsningar från Göteborg. Vi åker till sjön och äter glass på bryggan.";
        put("/Documents", "brev.txt", swedish.getBytes(StandardCharsets.ISO_8859_1));
        put("/Music", "校歌.mp3", new byte[3000]);
        put("/Movies", "運動会.mp4", new byte[3000]);

        ImageView image = (ImageView) view(MainCategory.PICTURES, "夕焼け.jpg").findViewById(R.id.picture_image);
        AppHost.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        TextView text = (TextView) view(MainCategory.DOCUMENTS, "日記.txt").findViewById(R.id.document_text);
        AppHost.await(() -> "今日は晴れでした。".contentEquals(text.getText()));
        TextView letter = (TextView) view(MainCategory.DOCUMENTS, "brev.txt").findViewById(R.id.document_text);
        AppHost.await(() -> swedish.contentEquals(letter.getText()));

        // Robolectric の MediaPlayer にこの端末で再生できる音声だと教える
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        View play = view(MainCategory.MUSIC, "校歌.mp3").findViewById(R.id.play);
        AppHost.await(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        AppHost.await(() -> player[0] != null && player[0].isPlaying());

        MediaActivity video = view(MainCategory.MOVIES, "運動会.mp4");
        View play2 = video.findViewById(R.id.play);
        AppHost.await(() -> play2.getVisibility() == View.VISIBLE);
        play2.performClick();
        AppHost.idle();
        VideoView videoView = (VideoView) video.findViewById(R.id.video_view);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void leavingTheFolderBeforeATappedFileIsDownloadedOpensNothing() throws Exception {
        logIn();
        put("/Photos", "朝日.jpg", picture(Color.RED));
        open(MainCategory.PICTURES);
        await(mHome, "朝日.jpg");
        ListView list = shown(mHome).getListView();
        int p = pos(mHome, "朝日.jpg");
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.awaitAsyncTasks();
        mHome.getSupportFragmentManager().popBackStackImmediate();
        AppHost.idle();
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }

    @Test
    public void shareSendToAppAddToGalleryAndLink() throws Exception {
        logIn();
        byte[] jpeg = picture(Color.BLUE);
        put("/Photos", "花火.jpg", jpeg);
        open(MainCategory.PICTURES);

        share("花火.jpg", R.id.share_sheet_open_another);
        AppHost.await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent send = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(jpeg, Files.readAllBytes(sent.toPath()));

        share("花火.jpg", R.id.share_sheet_putinto_gallery);
        File gallery = new File(mApp.getExternalFilesDir(null), "Gallery/花火.jpg");
        AppHost.await(gallery::isFile);
        AppHost.idle();
        assertArrayEquals(jpeg, Files.readAllBytes(gallery.toPath()));
        Intent scan = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals(Uri.fromFile(gallery), scan.getData());
        assertEquals(mApp.getString(R.string.media_put_into_gallery), ShadowToast.getTextOfLatestToast());

        share("花火.jpg", R.id.share_sheet_share_link);
        ActionDispatchActivity dispatch = AppHost.next(mHome, ActionDispatchActivity.class);
        AppHost.await(dispatch::isFinishing);
        Intent site = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(UserSiteActivity.class.getName(), site.getComponent().getClassName());
        UserSiteRequestParams params = (UserSiteRequestParams) site.getSerializableExtra("userSiteRequestParams");
        assertEquals(URLEncoder.encode("/Photos/花火.jpg", "UTF-8"), params.headers.get("ussite_filepath"));
    }

    /** Takes a picture into DCIM/Camera on Wi-Fi. */
    private void shoot(String name) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), picture(Color.GREEN));
    }

    /** Runs the camera sync that the new-picture broadcast starts. */
    private void syncCamera() throws Exception {
        // Robolectric はマニフェストの受信者をアクションだけで登録する (データ型なし)
        mApp.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE"));
        AppHost.idle();
        runServices();
    }

    @Test
    public void cameraSyncUploadsNewDcimPictureWithThumbnail() throws Exception {
        logIn();
        shoot("桜.jpg");
        syncCamera();

        assertNotNull(mStore.read("CameraUpload/桜.jpg"));
        assertNotNull(mStore.read("CameraUpload/桜.jpg.thumb.jpg"));
    }

    @Test
    public void cameraSyncOfANameAlreadyThereEndsWithTheNewPicture() throws Exception {
        logIn();
        put("/CameraUpload", "桜.jpg", "another phone's picture");
        byte[] there = mStore.read("CameraUpload/桜.jpg");
        shoot("桜.jpg");
        // 同名ファイルの削除はアップロードの後に走ることがある: 遅くとも次の同期で置き換わる
        syncCamera();
        syncCamera();

        byte[] now = mStore.read("CameraUpload/桜.jpg");
        assertNotNull(now);
        assertFalse(Arrays.equals(there, now));
    }

    @Test
    public void thumbnailOfUploadedPictureLandsBesideItAndShowsAsIcon() throws Exception {
        logIn();
        File pick = new File(mTmp.newFolder(), "若葉.jpg");
        Files.write(pick.toPath(), picture(Color.GREEN));
        open(MainCategory.PICTURES);
        uploadFromGallery(pick);

        assertNotNull(mStore.read("Photos/若葉.jpg.thumb.jpg"));
        open(MainCategory.PICTURES);
        await(mHome, "若葉.jpg");
        ListView list = shown(mHome).getListView();
        ImageView icon = (ImageView) list.getChildAt(pos(mHome, "若葉.jpg") - list.getFirstVisiblePosition()).findViewById(android.R.id.icon1);
        AppHost.await(() -> icon.getDrawable() instanceof BitmapDrawable
                && Color.green(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5)) > 200);
    }

    @Test
    public void accountPreferencesShowUsedAndTotalCapacity() throws Exception {
        logIn();
        put("/Documents", "見積書.txt", new byte[3000]);
        long used = mStore.read("Documents/見積書.txt").length;

        UserPreferenceActivity prefs = Robolectric.buildActivity(UserPreferenceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ozziocloud://app.internal/prefs/account"))).setup().get();
        Preference capacity = prefs.findPreference(prefs.getString(R.string.pref_account_storage_capacity));
        AppHost.await(() -> (FileInfo.formatSize(used) + "/" + FileInfo.formatSize(5L << 30)).equals(String.valueOf(capacity.getSummary())));
    }

    @Test
    public void uploadOverCapacityIsRefusedWithCapacityMessage() throws Exception {
        mStore.allocate("大きなファイル.bin", 5L << 30);
        logIn();
        File pick = new File(mTmp.newFolder(), "紅葉.jpg");
        Files.write(pick.toPath(), picture(Color.YELLOW));

        open(MainCategory.PICTURES);
        uploadFromGallery(pick);

        assertNull(mStore.read("Photos/紅葉.jpg"));
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        String expected = mApp.getString(R.string.notification_cloudtask_capa_over_text, mApp.getString(R.string.cloudtask_name_upload), "紅葉.jpg");
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> String.valueOf(shadowOf(n).getContentText()).contains(expected)));
    }

    @Test
    public void fileDeletedBehindTheAppShowsLoadFailureWhenOpened() throws Exception {
        logIn();
        put("/Documents", "消えた報告.txt", "内容");
        open(MainCategory.DOCUMENTS);
        await(mHome, "消えた報告.txt");
        assertTrue(mStore.delete("Documents/消えた報告.txt"));

        TextView empty = (TextView) view("消えた報告.txt").findViewById(android.R.id.empty);
        AppHost.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("データの表示に失敗しました", empty.getText().toString());
    }
}
