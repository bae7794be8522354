// Replacement of SlidingMenu's SlidingPreferenceActivity, written for this project from the app's callers (not the library's code).
package com.slidingmenu.lib.app;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The window shows a SlidingMenu that holds the content view above the behind (menu) views.
 */
public class SlidingPreferenceActivity extends SherlockPreferenceActivity {
    private SlidingMenu mSlidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    // Set again every time, so the window reports the changed content (onContentChanged).
    private void attach() {
        super.setContentView(getSlidingMenu());
    }

    @Override
    public void setContentView(int layoutResID) {
        getSlidingMenu().setContent(layoutResID);
        attach();
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
        attach();
    }

    /** The action bar never slides here; only the content view does. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public void setSlidingMenuEnabled(boolean enabled) {
        getSlidingMenu().setSlidingEnabled(enabled);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }
}
