package jp.co.ralmevia.ozziocloud.fullscreen.util;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows and hides the system UI of an activity. Bit 1 of the flags keeps the layout inside the
 * screen on older devices, bit 2 hides the status bar and the action bar too.
 */
public abstract class SystemUiHider {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private static final OnVisibilityChangeListener DUMMY_LISTENER = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected SherlockFragmentActivity mActivity;
    protected int mFlags;
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = DUMMY_LISTENER;

    protected SystemUiHider(SherlockFragmentActivity activity, View anchorView, int flags) {
        mActivity = activity;
        mFlags = flags;
    }

    public abstract void setup();

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();
}
