// Replacement of SlidingMenu's SlidingFragmentActivity, written for this project from the app's callers (not the library's code).
package com.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The window shows a SlidingMenu that holds the content view above the behind (menu) views.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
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

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        attach();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
        attach();
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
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

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }
}
