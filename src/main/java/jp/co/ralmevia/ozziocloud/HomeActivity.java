package jp.co.ralmevia.ozziocloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.MenuItem;

import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder.MainCategory;
import jp.co.ralmevia.ozziocloud.cloudfiles.fragment.CloudRootFragment;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerActivity;
import jp.co.ralmevia.ozziocloud.fragment.LoginFragment;
import jp.co.ralmevia.ozziocloud.fragment.TermsOfUseFragment;
import jp.co.ralmevia.ozziocloud.helper.AppMenuHelper;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;
import jp.co.ralmevia.ozziocloud.settings.fragment.SettingsRestoreDeviceListFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.PermissionErrorDialog;
import jp.co.ralmevia.ozziocloud.util.PermissionListener;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

/**
 * ランチャー。クラウドのルートを表示し、権限の要求、利用規約の同意、
 * ログイン、ログアウトを順に取り仕切る。
 */
public class HomeActivity extends ExplorerActivity {
    private static final String ACTION_LOGOUT = "jp.co.ralmevia.ozziocloud.action.LOGOUT";
    private static final String ACTION_OPEN_MESSAGE_LIST = "jp.co.ralmevia.ozziocloud.action.OPEN_MESSAGE_LIST";
    private static final String EXTRA_MAIN_CATEGORY = "mainCategory";
    private static final String TAG_ROOT = "root";
    private static final String PREF_TERMS_AGREED = "termsOfUseAgreed";

    private static final int REQUEST_PERMISSION = 0;
    private static final int REQUEST_TERMS = 1;
    private static final int REQUEST_LOGIN = 2;

    private SlideoutMenuHelper mSlideoutMenuHelper;
    private AppMenuHelper mMenuHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        mSlideoutMenuHelper = new SlideoutMenuHelper(this);
        mSlideoutMenuHelper.onCreate(savedInstanceState);
        mMenuHelper = new AppMenuHelper(this);

        if (savedInstanceState == null) {
            showRoot();
            if (hasPermissions()) {
                startSession();
            } else {
                requestPermissions(PermissionUtil.NECESSARY_PERMISSION, REQUEST_PERMISSION);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (intent.hasExtra(EXTRA_MAIN_CATEGORY)) {
            showRoot();
        }
        startSession();
    }

    /**
     * The root opens the category given by the intent, if any, once its list is built.
     */
    private void showRoot() {
        MainCategory category = (MainCategory) getIntent().getSerializableExtra(EXTRA_MAIN_CATEGORY);
        Bundle args = category == null ? null : CloudRootFragment.createArgs(category);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, Fragment.instantiate(this, CloudRootFragment.class.getName(), args), TAG_ROOT)
                .commit();
    }

    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : PermissionUtil.NECESSARY_PERMISSION) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions()) {
            new PermissionListener(this).onSuccess();
            startSession();
        } else {
            // 閉じるとプロセスごと終了する
            new PermissionErrorDialog().showErrarDialog(this);
        }
    }

    private void startSession() {
        Application app = getApplication();
        if (ACTION_LOGOUT.equals(getIntent().getAction())) {
            OzzioCloudApplication.logout(app);
            OzzioCloudApplication.getCloudFilesDataRepository(app).destroyCache();
            startLogin(false);
        } else if (OzzioCloudApplication.isOnCloud(app)) {
            onLoggedIn();
        } else if (getPreferences(MODE_PRIVATE).getBoolean(PREF_TERMS_AGREED, false)
                || OzzioCloudApplication.getContractRepository(app).hasEverAuthCompleted()) {
            // 同意を記録済みか、初回ログインを済ませていれば利用規約には同意済み
            startLogin(true);
        } else {
            startActivityForResult(ModalActivity.configureNoMenu(
                    ModalActivity.createIntent(this, TermsOfUseFragment.class)), REQUEST_TERMS);
        }
    }

    private void startLogin(boolean autoLoginAllowed) {
        startActivityForResult(ModalActivity.configureNoMenu(ModalActivity.createIntent(
                this, LoginFragment.class, LoginFragment.createArgs(autoLoginAllowed))), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_TERMS:
            if (resultCode == RESULT_OK) {
                getPreferences(MODE_PRIVATE).edit().putBoolean(PREF_TERMS_AGREED, true).commit();
                startLogin(true);
            } else {
                finish();
            }
            break;
        case REQUEST_LOGIN:
            if (resultCode != RESULT_OK && resultCode != LoginFragment.RESULT_RESTORATION) {
                finish();
                break;
            }
            // 権限(契約)が変わり得るのでメニューとルートを作り直す
            mSlideoutMenuHelper.refreshMenu();
            ((CloudRootFragment) getSupportFragmentManager().findFragmentByTag(TAG_ROOT)).refresh();
            onLoggedIn();
            if (resultCode == LoginFragment.RESULT_RESTORATION) {
                startActivity(ModalActivity.createIntent(this, SettingsRestoreDeviceListFragment.class));
            }
            break;
        }
    }

    private void onLoggedIn() {
        Application app = getApplication();
        if (OzzioCloudApplication.initialize(app)) {
            Universe.getInstance().getMediaClient().setUpNoMediaForScanner();
        }
        if (ACTION_OPEN_MESSAGE_LIST.equals(getIntent().getAction())) {
            startActivity(ActionDispatchActivity.createIntentForMessageList(this,
                    OzzioCloudApplication.getContractRepository(app).getString("deviceId")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mSlideoutMenuHelper.onOptionsItemSelected(item)
                || mMenuHelper.onMenuItemSelected(item.getItemId())
                || super.onOptionsItemSelected(item);
    }

    public static Intent createIntentForBackToHome(Context context) {
        return new Intent(context, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent createIntentForBackToHomeWith(Context context, MainCategory category) {
        return createIntentForBackToHome(context).putExtra(EXTRA_MAIN_CATEGORY, category);
    }

    public static Intent createIntentForLogout(Context context) {
        return createIntentForBackToHome(context).setAction(ACTION_LOGOUT);
    }

    public static Intent createIntentForOpenMessageList(Context context) {
        return createIntentForBackToHome(context).setAction(ACTION_OPEN_MESSAGE_LIST);
    }
}
