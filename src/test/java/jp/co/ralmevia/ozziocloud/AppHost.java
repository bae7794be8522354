package jp.co.ralmevia.ozziocloud;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;
import standin.ContractServer;
import standin.FreeBitServer;
import standin.StoredFiles;
import standin.ZettaMediaServer;

/**
 * The device and servers a user's phone would have: the app installed with a signature, its
 * runtime permissions granted, and the contract and storage stand-ins on this machine.
 */
public final class AppHost {
    /** The port that conf/cloud/production.json names for the contract server. */
    public static final int CONTRACT_PORT = 18080;

    /** The accounts of accounts.json that the file jobs run for: one on each storage. */
    public enum Account {
        FREEBIT("user1@example.com", "password1", "00112233445566778899aabbccddeeff"),
        ZETTAMEDIA("user3@example.com", "password3", "0f1e2d3c4b5a69788796a5b4c3d2e1f0");

        public final String email;
        public final String password;
        /** The contract's secret key, with which the app encrypts the account's files. */
        public final String secretKey;

        Account(String email, String password, String secretKey) {
            this.email = email;
            this.password = password;
            this.secretKey = secretKey;
        }
    }

    public final ContractServer contract;
    public final FreeBitServer storage;
    public final ZettaMediaServer zettaMedia;

    public AppHost(File storageRoot) throws Exception {
        dropUniverse();
        contract = bindContract();
        storage = new FreeBitServer(0, storageRoot, 5L << 30, contract::storageOwner);
        zettaMedia = new ZettaMediaServer(0, new File(storageRoot, "zettamedia"), 5L << 30, contract::zettaMediaSecret);
        contract.setStoragePort(storage.port());
        contract.setZettaMediaPort(zettaMedia.port());
        contract.start();
        storage.start();
        zettaMedia.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature("0123456789abcdef") };
        shadowOf(app).grantPermissions(PermissionUtil.NECESSARY_PERMISSION);
    }

    /** As a new process would: the Universe singleton outlives the previous test's application. */
    public static void dropUniverse() {
        ReflectionHelpers.setStaticField(Universe.class, "sInstance", null);
    }

    /** Waits while another run on this machine holds the port. */
    private static ContractServer bindContract() throws Exception {
        for (int i = 0;; i++) {
            try {
                return new ContractServer(CONTRACT_PORT, ContractServer.DEFAULT_ACCOUNTS);
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Calls the contract server as another client of the account would. */
    public static String callContract(String api, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + CONTRACT_PORT + "/webapi/" + api).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty("ussite_" + headers[i], headers[i + 1]);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The storage server that holds the account's files. */
    public StoredFiles files(Account account) {
        return account == Account.FREEBIT ? storage.files(account.email) : zettaMedia;
    }

    public void stop() {
        zettaMedia.stop();
        storage.stop();
        contract.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work (loaders, tasks) goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /** Waits until the background work of the AsyncTasks started so far has ended; their results are not yet delivered. */
    public static void awaitAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
    }

    /** Starts the activity that the given activity started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Launches the app from the launcher intent that the manifest declares. */
    public static HomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        if (!HomeActivity.class.getName().equals(launcher.getComponent().getClassName())) {
            throw new AssertionError("launcher: " + launcher);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        idle();
        return home;
    }

    /** Launches the app and, as the user, agrees to the terms (if asked) and logs in; returns the home screen. */
    public static HomeActivity launchAndLogIn(String email, String password) throws Exception {
        HomeActivity home = launch();
        ModalActivity modal = next(home, ModalActivity.class);
        if (modal.findViewById(R.id.terms_of_use_agree) != null) {
            modal.findViewById(R.id.terms_of_use_agree).performClick();
            returnResult(home, modal);
            modal = next(home, ModalActivity.class);
        }
        logIn(modal, email, password);
        ModalActivity login = modal;
        await(login::isFinishing);
        returnResult(home, login);
        return home;
    }

    /** Types the credentials into the login screen and presses the login button. */
    public static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Saves what the activity shows as a PNG under target/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
