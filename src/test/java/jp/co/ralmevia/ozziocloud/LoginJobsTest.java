package jp.co.ralmevia.ozziocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralmevia.ozziocloud.hardware.PhysicalAddressSeeker;
import jp.co.ralmevia.ozziocloud.helper.VersionUpDialog;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItem;
import standin.ContractServer;

/** Log in, log out and the account checks, against the contract stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String USER1 = "user1@example.com";

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private AppHost mHost;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @SuppressWarnings("unchecked")
    private ContractServer.Account account(String email) throws Exception {
        Field accounts = ContractServer.class.getDeclaredField("mAccounts");
        accounts.setAccessible(true);
        return ((Map<String, ContractServer.Account>) accounts.get(mHost.contract)).get(email);
    }


    /** Agrees to the terms on the first screen and returns the login screen. */
    private static ModalActivity agreeTerms(HomeActivity home) {
        ModalActivity terms = AppHost.next(home, ModalActivity.class);
        terms.findViewById(R.id.terms_of_use_agree).performClick();
        AppHost.returnResult(home, terms);
        return AppHost.next(home, ModalActivity.class);
    }

    private void finishLogin(HomeActivity home, ModalActivity login) throws InterruptedException {
        AppHost.await(login::isFinishing);
        AppHost.returnResult(home, login);
        assertTrue(OzzioCloudApplication.isOnCloud(mApp));
    }

    /** Waits for the activity that background work starts. */
    private <T extends Activity> T awaitNext(Activity from, Class<T> type) throws InterruptedException {
        AppHost.await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        return AppHost.next(from, type);
    }

    /** Waits until the AsyncTasks queued so far have run, then runs what they posted. */
    private static void drainAsyncTasks() throws InterruptedException {
        AppHost.awaitAsyncTasks();
        AppHost.idle();
    }

    private static AlertDialog awaitDialog(String title) throws InterruptedException {
        AppHost.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    /** Runs, as the system would, the started services whose action ends so (others stay unrun) till one ran. */
    @SuppressWarnings("unchecked")
    private void runServices(String action) throws InterruptedException {
        AppHost.await(() -> {
            boolean ran = false;
            for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;) {
                if (i.getAction().endsWith(action)) {
                    try {
                        Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                                .create().startCommand(0, 1);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                    ran = true;
                }
            }
            return ran;
        });
    }

    /** Makes the activity the running task's top, as the forced logout looks for. */
    private void showOnTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /** After a logout the login screen waits for the services to stop, then shows the kept email. */
    private void awaitLoginAfterLogout(ModalActivity login) throws InterruptedException {
        runServices("STOP_SERVICE");
        AppHost.await(() -> ((EditText) login.findViewById(R.id.email)).getText().length() > 0);
        assertEquals(USER1, ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertFalse(OzzioCloudApplication.isOnCloud(mApp));
    }

    /** The refusal sheet shows the code and message of the reason the contract server gave. */
    private static void assertRefused(ModalActivity login, int code, int message) throws InterruptedException {
        AlertDialog sheet = awaitDialog(login.getString(R.string.error_login_failed_title));
        assertTrue(shadowOf(sheet).getMessage().toString()
                .contains(login.getString(code) + ":" + login.getString(message)));
        press(sheet, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void emptyFieldWrongPasswordAndUnknownEmailAreRefused() throws Exception {
        ModalActivity login = agreeTerms(AppHost.launch());
        AppHost.logIn(login, USER1, "");
        drainAsyncTasks();
        TextView error = (TextView) login.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.error_password_empty), error.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppHost.logIn(login, USER1, "wrong1");
        assertRefused(login, R.string.error_invalid_account_code, R.string.error_login_invalid_account_message);
        AppHost.logIn(login, "nobody@example.com", "password1");
        assertRefused(login, R.string.error_contract_missing_code, R.string.error_login_contract_missing_message);
        assertNull(mHost.contract.storageToken(USER1));
        assertFalse(login.isFinishing());
        assertFalse(OzzioCloudApplication.isOnCloud(mApp));
    }

    @Test
    public void firstLoginRegistersTheDeviceAndNextStartLogsInByItself() throws Exception {
        mHost.contract.setVersion(BuildConfig.VERSION_NAME);
        AppHost.launchAndLogIn(USER1, "password1");
        assertTrue(OzzioCloudApplication.isOnCloud(mApp));
        drainAsyncTasks();
        assertNull("no version-up offer", shadowOf(mApp).getNextStartedActivity());
        assertEquals(1, account(USER1).devices.size());
        ContractServer.Device device = account(USER1).devices.get(0);
        assertEquals(new PhysicalAddressSeeker(mApp, null).seekPhysicalAddress(), device.serialno);
        assertEquals(OzzioCloudApplication.getContractRepository(mApp).getString("deviceId"), device.deviceId);
        String token = mHost.contract.storageToken(USER1);

        // the next start is a new process: the app's memory is gone, its preferences are kept
        AppHost.dropUniverse();
        OzzioCloudApplication.setState(mApp, OzzioCloudApplication.STATE_IDLE);
        HomeActivity home = AppHost.launch();
        finishLogin(home, AppHost.next(home, ModalActivity.class));
        assertNotEquals(token, mHost.contract.storageToken(USER1));
        assertEquals(1, account(USER1).devices.size());
    }

    @Test
    public void deviceChoiceTakesOverAnOldDevice() throws Exception {
        HomeActivity home = AppHost.launch();
        ModalActivity login = agreeTerms(home);
        AppHost.logIn(login, "user2@example.com", "password2");
        AppHost.await(() -> login.getSupportFragmentManager().findFragmentByTag("deviceSelect") != null);
        AppHost.idle();
        ListView list = (ListView) login.getSupportFragmentManager().findFragmentByTag("deviceSelect")
                .getView().findViewById(android.R.id.list);
        assertEquals("Old Phone", ((TextView) list.getChildAt(1).findViewById(R.id.device_name)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        finishLogin(home, login);
        assertEquals("seed-device-1", OzzioCloudApplication.getContractRepository(mApp).getString("deviceId"));
        assertEquals(1, account("user2@example.com").devices.size());
        assertEquals(new PhysicalAddressSeeker(mApp, null).seekPhysicalAddress(),
                account("user2@example.com").devices.get(0).serialno);
    }

    @Test
    public void logOutThenAnotherUserOverwritesTheDevice() throws Exception {
        HomeActivity home = AppHost.launchAndLogIn(USER1, "password1");
        String key = mHost.contract.authKey(USER1);
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentByTag("menu").getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((AppMenuItem) menu.getItemAtPosition(i)).id == R.id.menu_logout) {
                menu.performItemClick(null, i, i);
            }
        }
        ModalActivity logout = AppHost.next(home, ModalActivity.class);
        press(awaitDialog(logout.getString(R.string.logout_confirmation_title)), DialogInterface.BUTTON_POSITIVE);
        HomeActivity again = awaitNext(logout, HomeActivity.class);
        ModalActivity login = AppHost.next(again, ModalActivity.class);
        awaitLoginAfterLogout(login);
        assertTrue(AppHost.callContract("getContractInfo", "authkey", key).contains("\"status\":105"));

        AppHost.logIn(login, "user2@example.com", "password2");
        press(awaitDialog(login.getString(R.string.login_overwrite_confirmation_title)), DialogInterface.BUTTON_POSITIVE);
        finishLogin(again, login);
        assertEquals(2, account("user2@example.com").devices.size());
    }

    @Test
    public void revokedContractLogsOutAtTheDailyCheck() throws Exception {
        HomeActivity home = AppHost.launchAndLogIn(USER1, "password1");
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        runServices("RUN_DAILY");
        AppHost.await(() -> !shadowOf(am).getScheduledAlarms().isEmpty());
        account(USER1).accountStatus = 3;
        showOnTop(home);

        // a day later the alarm goes off
        SharedPreferences periodical = mApp.getSharedPreferences("periodical", Context.MODE_PRIVATE);
        periodical.edit().putLong("dailyTaskLastRun", periodical.getLong("dailyTaskLastRun", 0) - 86400000L).commit();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("PERIOD_DAILY")) {
                shadowOf(am).fireAlarm(alarm);
            }
        }
        runServices("PERIOD_DAILY");
        runServices("FORCE_LOGOUT");
        ModalActivity logout = awaitNext(home, ModalActivity.class);
        AlertDialog sheet = awaitDialog(logout.getString(R.string.error_forcelogout_title));
        assertTrue(shadowOf(sheet).getMessage().toString()
                .contains(logout.getString(R.string.error_forcelogout_contractrevoked_message)));
        press(sheet, DialogInterface.BUTTON_POSITIVE);
        HomeActivity again = awaitNext(logout, HomeActivity.class);
        awaitLoginAfterLogout(AppHost.next(again, ModalActivity.class));
    }

    @Test
    public void expiredKeyThatCannotBeRenewedLogsOut() throws Exception {
        mHost.contract.setKeyLifetime(2000);
        HomeActivity home = AppHost.launchAndLogIn(USER1, "password1");
        Thread.sleep(3000);
        account(USER1).password = "changed1";
        showOnTop(home);

        // opening a category lists its cloud files, which first renews the expired key
        ListView root = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content).getView()
                .findViewById(android.R.id.list);
        int first = root.getHeaderViewsCount();
        root.performItemClick(root.getAdapter().getView(first, null, root), first, first);
        runServices("FORCE_LOGOUT");
        ModalActivity logout = awaitNext(home, ModalActivity.class);
        AlertDialog sheet = awaitDialog(logout.getString(R.string.error_forcelogout_title));
        assertTrue(shadowOf(sheet).getMessage().toString()
                .contains(logout.getString(R.string.error_forcelogout_contractmissing_message)));
        press(sheet, DialogInterface.BUTTON_POSITIVE);
        HomeActivity again = awaitNext(logout, HomeActivity.class);
        awaitLoginAfterLogout(AppHost.next(again, ModalActivity.class));
    }

    @Test
    public void newerVersionIsOfferedAfterLogin() throws Exception {
        mHost.contract.setVersion("9.0");
        HomeActivity home = AppHost.launchAndLogIn(USER1, "password1");
        drainAsyncTasks();
        VersionUpDialog offer = AppHost.next(home, VersionUpDialog.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offer.getString(R.string.update_dialog_title), shadowOf(dialog).getTitle().toString());
        assertTrue(((TextView) shadowOf(dialog).getView()).getText().toString().contains("9.0"));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(offer.isFinishing());
    }
}
