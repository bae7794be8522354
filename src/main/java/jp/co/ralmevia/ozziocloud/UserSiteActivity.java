/*
 * Hosts a UserSiteFragment built from UserSiteRequestParams passed as a serializable extra, which
 * createIntent puts in the launching intent. The sliding menu is set up only when the params
 * require authentication; otherwise the home icon is hidden. CookieSyncManager is created before
 * the web content is used and synced on pause.
 */
package jp.co.ralmevia.ozziocloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.CookieSyncManager;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.fragment.UserSiteFragment;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;

public class UserSiteActivity extends SlidingFragmentActivity {

    /**
     * Extra key shared by createIntent and onCreate.
     */
    private static final String EXTRA_USER_SITE_REQUEST_PARAMS = "userSiteRequestParams";

    private SlideoutMenuHelper mSlideoutMenuHelper;
    /**
     * Copied from params.requiredAuth; gates sliding-menu setup and its configuration updates.
     */
    private boolean mMenuEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_site);

        // WebView用
        CookieSyncManager.createInstance(this);

        Intent intent = getIntent();
        // params is used without a null check, so the intent must carry this extra, as
        // createIntent provides.
        UserSiteRequestParams params = (UserSiteRequestParams)intent
                .getSerializableExtra(EXTRA_USER_SITE_REQUEST_PARAMS);
        // Skipped on restore, because the fragment manager re-creates the fragment tagged usersite
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content,
                            Fragment.instantiate(this, UserSiteFragment.class.getName(), UserSiteFragment.createArgs(params)),
                            "usersite")
                    .commit();
        }

        mSlideoutMenuHelper = new SlideoutMenuHelper(this);

        mMenuEnabled = params.requiredAuth;

        if (mMenuEnabled) {
            mSlideoutMenuHelper.onCreate(savedInstanceState);
        } else {
            mSlideoutMenuHelper.setDisplayShowHomeEnabled(false);
        }

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMenuEnabled) {
            mSlideoutMenuHelper.setSlidingMenuParam();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes pending cookies when the screen is paused.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        final boolean result;
        // The helper may consume the item; otherwise default handling runs.
        if (mSlideoutMenuHelper.onOptionsItemSelected(item)) {
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }

    public static Intent createIntent(Context context, UserSiteRequestParams params) {
        Intent intent = new Intent(context, UserSiteActivity.class)
            .putExtra(EXTRA_USER_SITE_REQUEST_PARAMS, params);
        return intent;
    }

}
