/*
 * Hides and shows the status bar and, optionally, the support action bar by changing window flags
 * that exist on every API level, and keeps its own record of visibility. hide() and show() mirror
 * each other: each edits the same window flags according to bits of mFlags, notifies
 * mOnVisibilityChangeListener, and then updates mVisible, which isVisible() reports. setup() does
 * nothing here, so mVisible changes only through these two calls.
 */
package jp.co.ralmevia.ozziocloud.fullscreen.util;

import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A base implementation of {@link SystemUiHider}. Uses APIs available in all
 * API levels to show and hide the status bar.
 */
public class SystemUiHiderBase extends SystemUiHider {
    /**
     * The current visibility state of the system UI.
     */
    private boolean mVisible = true;

    /**
     * Constructor not intended to be called by clients.
     */
    protected SystemUiHiderBase(SherlockFragmentActivity activity, View anchorView,
            int flags) {
        super(activity, anchorView, flags);
    }

    @Override
    public void setup() {
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void hide() {
        // When the bit of value 1 in mFlags is clear, the window lays out over the whole screen
        // without limits. setFlags takes a value and a mask, so only those two flags change.
        if ((mFlags & 1) == 0) {
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Only when the bit of value 2 is set does hiding also go fullscreen and hide the action
        // bar. show() reverses exactly this pair.
        if ((mFlags & 2) != 0) {
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().hide();
        }
        // The listener is told before mVisible changes, so a listener that calls isVisible() here
        // still sees true.
        mOnVisibilityChangeListener.onVisibilityChange(false);
        mVisible = false;
    }

    @Override
    public void show() {
        if ((mFlags & 1) == 0) {
            // A value of 0 under the same mask clears both layout flags that hide() set.
            mActivity.getWindow().setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if ((mFlags & 2) != 0) {
            mActivity.getWindow().setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().show();
        }
        mOnVisibilityChangeListener.onVisibilityChange(true);
        mVisible = true;
    }
}
