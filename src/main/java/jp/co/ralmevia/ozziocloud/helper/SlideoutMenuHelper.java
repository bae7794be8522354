/*
 * Configures a sliding side menu and the action bar for an activity that supports sliding menus,
 * and routes menu and home clicks. Each constructor wraps its activity in an ActivityAdapter, and
 * the methods reach the sliding menu, action bar and fragment manager through that adapter.
 * onCreate must run first. It fills the menu behind the content in one of two ways: with a
 * MenuFragment when the adapter gives a fragment manager, or with a ListView of items from
 * AppMenuHelper when it gives null. The onOptionsItemSelected overloads then pass clicks to
 * AppMenuHelper when it exists and otherwise treat the home button as a menu toggle.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.slidingmenu.lib.app.SlidingPreferenceActivity;

import java.util.ArrayList;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.fragment.MenuFragment;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItem;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItemAdapter;

/**
 * スライドアウトメニューに関するサポートクラス
 */
public class SlideoutMenuHelper {

    /**
     * Gives the helper one set of calls over the two supported activity types; each constructor
     * forwards these calls to its own activity.
     */
    private interface ActivityAdapter {

        void setSlidingActionBarEnabled(boolean b);

        void setSlidingMenuEnabled(boolean b);

        void setBehindContentView(int id);

        FragmentManager getSupportFragmentManager();

        ActionBar getSherlockActionBar();

        SlidingMenu getSlidingMenu();

        void toggle();

    }

    private final Activity mActivity;
    /**
     * Created only on the ListView path of onCreate; while it is null, clicks skip AppMenuHelper
     * and only the home check runs.
     */
    private AppMenuHelper mMenuHelper;
    final ActivityAdapter mActivityAdapter;

    public SlideoutMenuHelper(final SlidingFragmentActivity activity) {
        mActivity = activity;
        mActivityAdapter = new ActivityAdapter() {

            @Override
            public void setSlidingActionBarEnabled(boolean b) {
                activity.setSlidingActionBarEnabled(b);
            }

            @Override
            public void setSlidingMenuEnabled(boolean b) {
                activity.setSlidingMenuEnabled(b);
            }

            @Override
            public void setBehindContentView(int id) {
                activity.setBehindContentView(id);
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return activity.getSupportFragmentManager();
            }

            @Override
            public ActionBar getSherlockActionBar() {
                return activity.getSupportActionBar();
            }

            @Override
            public SlidingMenu getSlidingMenu() {
                return activity.getSlidingMenu();
            }

            @Override
            public void toggle() {
                activity.toggle();
            }

        };
    }

    /**
     * The fragment manager here is always null, which makes onCreate build the plain ListView menu
     * and makes refreshMenu do nothing.
     */
    public SlideoutMenuHelper(final SlidingPreferenceActivity activity) {
        mActivity = activity;
        mActivityAdapter = new ActivityAdapter() {

            @Override
            public void setSlidingActionBarEnabled(boolean b) {
                activity.setSlidingActionBarEnabled(b);
            }

            @Override
            public void setSlidingMenuEnabled(boolean b) {
                activity.setSlidingMenuEnabled(b);
            }

            @Override
            public void setBehindContentView(int id) {
                activity.setBehindContentView(id);
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return null;
            }

            @Override
            public ActionBar getSherlockActionBar() {
                return activity.getSupportActionBar();
            }

            @Override
            public SlidingMenu getSlidingMenu() {
                return activity.getSlidingMenu();
            }

            @Override
            public void toggle() {
                activity.toggle();
            }

        };
    }

    public void onCreate(Bundle savedInstanceState) {
        FragmentManager fragmentManager = mActivityAdapter.getSupportFragmentManager();
        if (fragmentManager == null) {
            // The layout is set before R.id.list_content is looked up, so the list view exists
            // when it is searched for.
            mActivityAdapter.setBehindContentView(R.layout.menu_list);
            mMenuHelper = new AppMenuHelper(mActivity);
            ArrayList<AppMenuItem> items = mMenuHelper.createAppMenuItems();
            AppMenuItemAdapter adapter = new AppMenuItemAdapter(mActivity, items);

            ListView listView = (ListView) mActivity.findViewById(R.id.list_content);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    AppMenuItemAdapter adapter = (AppMenuItemAdapter) parent.getAdapter();
                    AppMenuItem item = adapter.getItem(position);

                    // The menu is toggled only when the click was handled, either by AppMenuHelper
                    // or as the home item.
                    if (onOptionsItemSelected(item.id, item.text)) {
                        mActivityAdapter.toggle();
                    }
                }
            });

        } else {
            mActivityAdapter.setBehindContentView(R.layout.menu_frame);

            // On re-creation the fragment manager restores the menu fragment from saved state, so
            // the fragment is added only on a first start, which keeps a second copy from
            // appearing.
            if (savedInstanceState == null) {
                Fragment newFragment = Fragment.instantiate(mActivity,
                        MenuFragment.class.getName(), new Bundle());
                fragmentManager.beginTransaction().add(R.id.menu_frame, newFragment, "menu")
                        .commit();
            }
        }

        setSlidingMenuParam();

        ActionBar ab = mActivityAdapter.getSherlockActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setIcon(R.drawable.ic_menu_navi);

    }

    public void setSlidingMenuParam() {
        SlidingMenu sm = mActivityAdapter.getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindWidthRes(R.dimen.slidingmenu_view_width);
        sm.setFadeDegree(0.35f);
        // Fullscreen touch mode lets a swipe anywhere over the content start the slide.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * メニューのリフレッシュを行う。
     */
    public void refreshMenu() {
        FragmentManager fragmentManager = mActivityAdapter.getSupportFragmentManager();
        if (fragmentManager != null) {
            // Only the fragment path has a menu frame; the fragment is found by the container id
            // it was added to in onCreate.
            MenuFragment menu = (MenuFragment) fragmentManager.findFragmentById(R.id.menu_frame);
            menu.refresh();
        }
    }

    /**
     * Turns off sliding and swipe gestures and shows the given icon as the home button, which
     * stays enabled.
     */
    public void setHomeEnabled(int id) {
        mActivityAdapter.setSlidingMenuEnabled(false);
        mActivityAdapter.setSlidingActionBarEnabled(false);

        SlidingMenu sm = mActivityAdapter.getSlidingMenu();
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        ActionBar ab = mActivityAdapter.getSherlockActionBar();
        ab.setIcon(id);
        ab.setHomeButtonEnabled(true);

    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        ActionBar ab = mActivityAdapter.getSherlockActionBar();

        ab.setDisplayShowHomeEnabled(enabled);
        ab.setDisplayHomeAsUpEnabled(enabled);
        mActivityAdapter.setSlidingMenuEnabled(enabled);
        mActivityAdapter.setSlidingActionBarEnabled(enabled);
        // Enabling gives margin touch mode, so only a swipe from the edge opens the menu, unlike
        // the fullscreen mode set in onCreate; disabling gives none.
        int touchMode = enabled ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_NONE;
        mActivityAdapter.getSlidingMenu().setTouchModeAbove(touchMode);
        mActivityAdapter.getSlidingMenu().setSlidingEnabled(enabled);

    }

    public void setSecondaryMenu(int layout) {
        SlidingMenu sm = mActivityAdapter.getSlidingMenu();
        // LEFT_RIGHT adds the given layout as a second menu on the right, with its own shadow;
        // disableSecondaryMenu switches back to LEFT only.
        sm.setMode(SlidingMenu.LEFT_RIGHT);
        sm.setSecondaryMenu(layout);
        sm.setSecondaryShadowDrawable(R.drawable.shadowright);
    }

    public void disableSecondaryMenu() {
        SlidingMenu sm = mActivityAdapter.getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item.getItemId(), item.getTitle());
    }

    public boolean onOptionsItemSelected(int id, CharSequence text) {
        // AppMenuHelper gets the first chance, and because of the short-circuit, text is read only
        // when that helper exists. For example, with no helper and the id android.R.id.home, the
        // menu toggles and true is returned.
        return (mMenuHelper != null && mMenuHelper.onMenuItemSelected(id, text.toString())) || onOptionsItemSelected(id);
    }

    public boolean onOptionsItemSelected(int id) {
        if (id == android.R.id.home) {
            mActivityAdapter.toggle();
            return true;
        }
        return false;
    }
}
