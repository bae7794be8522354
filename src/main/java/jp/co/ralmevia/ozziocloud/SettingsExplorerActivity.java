/*
 * Explorer activity variant that hosts one fragment named by an intent extra in the modal layout,
 * always sets up the slide-out menu, and lets AppMenuHelper handle options items first.
 * createIntent records the fragment class and a for-viewer flag, and onCreate reads the class name
 * and an arguments bundle.
 */
package jp.co.ralmevia.ozziocloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import jp.co.ralmevia.ozziocloud.explorer.ExplorerActivity;
import jp.co.ralmevia.ozziocloud.helper.AppMenuHelper;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;

public class SettingsExplorerActivity extends ExplorerActivity {
    private static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    /**
     * The key differs from the one ModalActivity uses for fragment arguments, so a bundle stored
     * under that key is not read here.
     */
    private static final String EXTRA_FRAGMENT_ARGS = "fragmentArguments";
    private static final String EXTRA_FOR_VIEWER = "forViewer";

    private SlideoutMenuHelper mSlideoutMenuHelper;
    private AppMenuHelper mMenuHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modal);
        Intent intent = getIntent();
        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        // With no class name only a toast is shown and neither helper is created.
        if (fragmentClass == null) {
            Toast.makeText(this, "Fragment Not Found!", Toast.LENGTH_LONG).show();
        } else {
            // Only on first creation, because the fragment manager restores the fragment after
            // recreation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                    .add(
                        R.id.content,
                        Fragment.instantiate(this, fragmentClass,
                                intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)), fragmentClass)
                    .commit();
            }

            mSlideoutMenuHelper = new SlideoutMenuHelper(this);
            mSlideoutMenuHelper.onCreate(savedInstanceState);
            mMenuHelper = new AppMenuHelper(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSlideoutMenuHelper.setSlidingMenuParam();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppMenuHelper sees the item id first, and the superclass gets the item only when it
        // returns false.
        return mMenuHelper.onMenuItemSelected(item.getItemId()) ? true :
               super.onOptionsItemSelected(item);
    }

    /**
     * Stores no arguments bundle, so the hosted fragment receives null arguments.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz, boolean forViewer) {
        Intent intent = new Intent(context, SettingsExplorerActivity.class);

        intent.putExtra(EXTRA_FOR_VIEWER, forViewer);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, clazz.getName());
        return intent;
    }
}
