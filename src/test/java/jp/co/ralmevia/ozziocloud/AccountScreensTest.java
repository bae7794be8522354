package jp.co.ralmevia.ozziocloud;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent;
import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskService;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItem;

/** The account's screens: the user-site pages, the account preferences, the message notification, help, terms, licences. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountScreensTest.PostingWebView.class)
public class AccountScreensTest {
    private static final String REDIRECT = "http://127.0.0.1:18080/webapi/redirect";
    private static final String USER = "user1@example.com";

    /** Keeps what the WebView was told to post (Robolectric's WebView loads nothing). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static String sUrl;
        static String sData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            sUrl = url;
            sData = new String(postData, UTF_8);
        }
    }

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private AppHost mHost;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void userSitePagesPostTheirViewToTheContractServer() throws Exception {
        HomeActivity home = AppHost.launch();
        ModalActivity terms = AppHost.next(home, ModalActivity.class);
        terms.findViewById(R.id.terms_of_use_agree).performClick();
        AppHost.returnResult(home, terms);
        ModalActivity login = AppHost.next(home, ModalActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(USER);
        login.findViewById(R.id.login_password_forgotten).performClick();
        Map<String, String> form = userSite();
        assertEquals("US0021", form.get("ussite_viewid"));
        assertEquals(USER, form.get("ussite_email"));
        assertNull(form.get("ussite_authkey"));

        AppHost.logIn(login, USER, "password1");
        AppHost.await(login::isFinishing);
        AppHost.returnResult(home, login);
        menu(home, R.id.menu_settings_view);
        assertView("US0061", userSite());
        menu(home, R.id.menu_device_info);
        assertView("US0231", userSite());
        menu(home, R.id.menu_message);
        form = userSite();
        assertView("US0300", form);
        assertEquals(OzzioCloudApplication.getContractRepository(mApp).getString("deviceId"), form.get("ussite_deviceid"));

        menu(home, R.id.menu_preferences);
        UserPreferenceActivity top = open(UserPreferenceActivity.class);
        pref(top, "アカウント");
        pref(open(UserPreferenceActivity.class), "パスワード変更");
        assertView("US0281", userSite());
        pref(top, "一般");
        pref(open(UserPreferenceActivity.class), "ゴミ箱の設定");
        assertView("US0311", userSite());

        mHost.files(AppHost.Account.FREEBIT).write("Documents/memo.txt", new byte[300], System.currentTimeMillis());
        ListView root = list(home);
        int p = position(root, "ドキュメント");
        root.performItemClick(root.getAdapter().getView(p, null, root), p, p);
        AppHost.await(() -> list(home) != root && position(list(home), "memo.txt") >= 0);
        ListView docs = list(home);
        assertTrue(docs.getChildAt(position(docs, "memo.txt") - docs.getFirstVisiblePosition()).performLongClick());
        AppHost.idle();
        sheet(home, "fileAction").findViewById(R.id.menu_share).performClick();
        AppHost.idle();
        sheet(home, "share").findViewById(R.id.share_sheet_share_link).performClick();
        form = userSite();
        assertView("US0221", form);
        assertEquals("%2FDocuments%2Fmemo.txt", form.get("ussite_filepath"));
        assertEquals("1", form.get("ussite_folderflg"));
        assertEquals("300", form.get("ussite_filesize"));
    }

    @Test
    public void accountScreenShowsTheContractAndStorage() throws Exception {
        HomeActivity home = AppHost.launchAndLogIn(USER, "password1");
        menu(home, R.id.menu_preferences);
        pref(open(UserPreferenceActivity.class), "アカウント");
        UserPreferenceActivity account = open(UserPreferenceActivity.class);
        AppHost.await(() -> summary(account, R.string.pref_account_storage_capacity).contains("/"));
        assertEquals("0 B/5.0 GB", summary(account, R.string.pref_account_storage_capacity));
        assertEquals(USER, summary(account, R.string.pref_account_email));
        assertEquals(Build.MODEL, summary(account, R.string.pref_account_device_name));
        assertEquals("Cloud Standard", summary(account, R.string.pref_account_cloud_plan));
        assertEquals("Storage 5GB", summary(account, R.string.pref_account_storage_plan));
    }

    @Test
    public void dailyVerifyPollsTheMessageWhoseNotificationOpensTheMessageList() throws Exception {
        AppHost.launchAndLogIn(USER, "password1");
        run(service(PeriodicalTaskIntent.ACTION_RUN_DAILY));
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        AppHost.await(() -> find(PeriodicalTaskIntent.ACTION_POLLING_MESSAGE) != null);
        shadowOf(mApp).clearStartedServices();

        // a day later the alarm goes off
        mApp.getSharedPreferences("periodical", Context.MODE_PRIVATE).edit()
                .putLong("dailyTaskLastRun", System.currentTimeMillis() - 86400000L).commit();
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        run(service(PeriodicalTaskIntent.ACTION_PERIOD_DAILY));
        AppHost.await(() -> find(PeriodicalTaskIntent.ACTION_POLLING_MESSAGE) != null);
        run(service(PeriodicalTaskIntent.ACTION_POLLING_MESSAGE));
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("新しいお知らせ"));

        shadowOf(mApp).clearNextStartedActivities();
        n.contentIntent.send();
        run(service(PeriodicalTaskIntent.ACTION_OPEN_MESSAGE_LIST));
        AppHost.await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        open(HomeActivity.class);
        assertView("US0300", userSite());
    }

    @Test
    public void helpTermsAndLicencesOpenWithoutLogin() throws Exception {
        HomeActivity home = AppHost.launch();
        menu(home, R.id.menu_help);
        Intent help = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://127.0.0.1:18080/help.html", help.getDataString());
        menu(home, R.id.menu_terms_of_use);
        assertEquals("http://127.0.0.1:18080/terms.txt", shadowOf(mApp).getNextStartedActivity().getDataString());

        menu(home, R.id.menu_preferences);
        pref(open(UserPreferenceActivity.class), "一般");
        pref(open(UserPreferenceActivity.class), mApp.getString(R.string.open_source_license_title));
        ActionDispatchActivity licences = open(ActionDispatchActivity.class);
        TextView text = (TextView) licences.getSupportFragmentManager().findFragmentByTag("license").getView()
                .findViewById(android.R.id.text1);
        AppHost.await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("Apache License"));
        assertTrue(text.getText().toString().contains("UNICODE LICENSE V3"));
    }

    @Test
    public void userSitePageNeedingLoginShowsAnErrorWithoutIt() throws Exception {
        HomeActivity home = AppHost.launch();
        shadowOf(mApp).clearNextStartedActivities();
        menu(home, R.id.menu_device_info);
        ActionDispatchActivity dispatch = open(ActionDispatchActivity.class);
        AppHost.await(dispatch::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(mApp.getString(R.string.error_cannot_show_usersite)));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }


    /** Starts, as the system would, the activity that the last started intent resolves to. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(type.getName(), info.activityInfo.name);
        T activity = Robolectric.buildActivity(type, intent.setClassName(mApp, type.getName())).setup().get();
        AppHost.idle();
        return activity;
    }

    /** Taps the item of the sliding menu. */
    private static void menu(HomeActivity home, int id) {
        ListView list = ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppMenuItem) list.getItemAtPosition(i)).id == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    private static ListView list(HomeActivity home) {
        return ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content)).getListView();
    }

    /** The position of the row showing the name, or -1. */
    private static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
            if (text != null && name.contentEquals(text.getText())) {
                return i;
            }
        }
        return -1;
    }

    private static View sheet(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the preference with the title. */
    private static void pref(PreferenceActivity screen, String title) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no preference " + title);
    }

    private static String summary(PreferenceActivity screen, int key) {
        return String.valueOf(screen.findPreference(screen.getString(key)).getSummary());
    }

    /** Follows the started dispatch to the user-site screen; returns the form its WebView posted, after checking that the contract server answers it. */
    private Map<String, String> userSite() throws Exception {
        PostingWebView.sUrl = null;
        ActionDispatchActivity dispatch = open(ActionDispatchActivity.class);
        AppHost.await(dispatch::isFinishing);
        AppHost.next(dispatch, UserSiteActivity.class);
        assertEquals(REDIRECT, PostingWebView.sUrl);
        Map<String, String> form = new HashMap<String, String>();
        for (String kv : PostingWebView.sData.split("&")) {
            form.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(REDIRECT).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(PostingWebView.sData.getBytes(UTF_8));
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("viewid: " + form.get("ussite_viewid")));
        return form;
    }

    private static void assertView(String viewId, Map<String, String> form) {
        assertEquals(viewId, form.get("ussite_viewid"));
        assertEquals(USER, form.get("ussite_email"));
        assertFalse(form.get("ussite_authkey").isEmpty());
    }

    /** The last service intent started with the action, or null. */
    private Intent find(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private Intent service(String action) {
        Intent intent = find(action);
        assertEquals(PeriodicalTaskService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void run(Intent intent) {
        Robolectric.buildService(PeriodicalTaskService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
    }
}
