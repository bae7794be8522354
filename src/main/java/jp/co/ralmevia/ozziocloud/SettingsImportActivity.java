/*
 * Shows a settings import list for a settings category and optional subcategory, with ViewType
 * mapping the category to a fragment class. createIntent puts a serialized ViewType plus a title
 * and subtitle into the intent. onCreate sets the title, sets the subtitle only when one is
 * present, and on first creation instantiates the fragment with arguments from
 * SettingsImportDataListFragment.createArgs. The slide-out menu is always set up, and the home
 * item opens it.
 */
package jp.co.ralmevia.ozziocloud;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.Serializable;

import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategoryType;
import jp.co.ralmevia.ozziocloud.settings.fragment.SettingsImportDataListFragment;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.SimpleSelectListenerStack;

public class SettingsImportActivity extends SlidingFragmentActivity
        implements OnSheetItemListenerHolder {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUBTITLE = "subtitle";
    private static final String EXTRA_VIEW_TYPE = "viewType";

    private SlideoutMenuHelper mSlideoutMenuHelper;
    private SimpleSelectListenerStack mSelectListenerStack;
    private ViewType mViewType;

    /**
     * Serializable so it can travel as an intent extra, which means the category and subcategory
     * it holds must be serializable too.
     */
    private static class ViewType implements Serializable {
        private static final long serialVersionUID = 1L;
        public final String fragmentClass;

        private final SettingsCategory mSettingsCategory;
        private final SettingsCategoryType mSubCategory;

        ViewType(SettingsCategory settingsCategory, SettingsCategoryType subCategory,
                String fragmentClazz) {
            this.fragmentClass = fragmentClazz;
            mSettingsCategory = settingsCategory;
            mSubCategory = subCategory;
        }

        /**
         * The arguments are always built by SettingsImportDataListFragment.createArgs, whatever
         * class fragmentClass names.
         */
        public Bundle getArguments() {
            return SettingsImportDataListFragment.createArgs(mSettingsCategory, mSubCategory);
        }

        public static ViewType newInstance(SettingsCategory settingsCategory,
                SettingsCategoryType subCategory) {
            String fragmentClazz;
            // BROWSER, NETWORK and CONTACT map to the import list fragment, and any other category
            // leaves the class name null.
            switch (settingsCategory) {
                case BROWSER:
                case NETWORK:
                case CONTACT:
                    fragmentClazz = SettingsImportDataListFragment.class.getName();
                    break;
                default:
                    fragmentClazz = null;
                    break;
            }
            return new ViewType(settingsCategory, subCategory, fragmentClazz);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modal);

        Intent intent = getIntent();
        // The title always comes from the category display name that createIntent stored.
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        final String subtitle = intent.getStringExtra(EXTRA_SUBTITLE);
        // createIntent stores a null subtitle when there is no subcategory, so the action bar
        // subtitle is left alone in that case.
        if (subtitle != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }

        mViewType = (ViewType) intent.getSerializableExtra(EXTRA_VIEW_TYPE);
        // Only on first creation; the fragment is added without a tag and is restored by the
        // fragment manager after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.content,
                    Fragment.instantiate(this, mViewType.fragmentClass, mViewType.getArguments()),
                    null).commit();
        }

        mSlideoutMenuHelper = new SlideoutMenuHelper(this);
        mSlideoutMenuHelper.onCreate(savedInstanceState);
        mSelectListenerStack = new SimpleSelectListenerStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSlideoutMenuHelper.setSlidingMenuParam();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The home item opens the sliding menu instead of passing up to the superclass.
        if (itemId == android.R.id.home) {
            getSlidingMenu().showMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static Intent createIntent(Activity srcActivity, SettingsCategory settingsCategory,
            SettingsCategoryType subCategory) {
        final Intent intent = new Intent(srcActivity, SettingsImportActivity.class);

        // The category is mapped to a fragment class here, when the intent is built, and stored
        // serialized in the extra.
        intent.putExtra(EXTRA_VIEW_TYPE, ViewType.newInstance(settingsCategory, subCategory));
        final String title, subtitle;
        // Both branches use the category display name as the title; a subcategory only adds a
        // subtitle, e.g. a null subCategory gives title = category name and subtitle = null.
        if (subCategory != null) {
            title = settingsCategory.getDisplayName();
            subtitle = subCategory.getDisplayName();
        } else {
            title = settingsCategory.getDisplayName();
            subtitle = null;
        }
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);

        return intent;
    }

    @Override
    public SelectListenerStack getSelectListenerStack() {
        // Created in onCreate, so this returns null if called before onCreate has run.
        return mSelectListenerStack;
    }

}
