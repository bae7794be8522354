// Replacement of SlidingMenu's SlidingMenu, written for this project from the app's callers (not the library's code).
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the behind (menu) views under the above (content) view. Showing a menu moves the content
 * by the behind width so the menu shows beside it; there is no dragging.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    private final FrameLayout mContent;
    // The shown menu, or null while the content is shown.
    private FrameLayout mOpen;
    private int mMode = LEFT;
    private int mBehindWidth;
    private int mShadowWidth;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private Drawable mShadow;
    private Drawable mSecondaryShadow;
    private boolean mSlidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = addFrame(Gravity.LEFT);
        mSecondaryMenu = addFrame(Gravity.RIGHT);
        mContent = addFrame(Gravity.NO_GRAVITY);
        open(null);
    }

    private FrameLayout addFrame(int gravity) {
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return frame;
    }

    private static void put(FrameLayout frame, View view) {
        frame.removeAllViews();
        frame.addView(view);
    }

    private void put(FrameLayout frame, int layout) {
        frame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layout, frame);
    }

    public void setContent(int layout) {
        put(mContent, layout);
    }

    public void setContent(View view) {
        put(mContent, view);
    }

    public void setMenu(int layout) {
        put(mMenu, layout);
    }

    public void setMenu(View view) {
        put(mMenu, view);
    }

    public void setSecondaryMenu(int layout) {
        put(mSecondaryMenu, layout);
    }

    /** RIGHT puts the menu on the right; only LEFT_RIGHT shows the secondary menu. */
    public void setMode(int mode) {
        mMode = mode;
        ((LayoutParams) mMenu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        mMenu.requestLayout();
        open(mode != LEFT_RIGHT && mOpen == mSecondaryMenu ? null : mOpen);
    }

    public void setBehindWidthRes(int res) {
        mBehindWidth = getResources().getDimensionPixelSize(res);
        mMenu.getLayoutParams().width = mBehindWidth;
        mSecondaryMenu.getLayoutParams().width = mBehindWidth;
        requestLayout();
        open(mOpen);
    }

    public void setShadowWidthRes(int res) {
        mShadowWidth = getResources().getDimensionPixelSize(res);
        invalidate();
    }

    public void setShadowDrawable(int res) {
        mShadow = getResources().getDrawable(res, getContext().getTheme());
        invalidate();
    }

    public void setSecondaryShadowDrawable(int res) {
        mSecondaryShadow = getResources().getDrawable(res, getContext().getTheme());
        invalidate();
    }

    /** A shown menu is always fully open, and a fully open menu is not dimmed, so this changes nothing. */
    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** While disabled no menu shows. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (mSlidingEnabled) {
            open(mMenu);
        }
    }

    public void showSecondaryMenu() {
        if (mSlidingEnabled && mMode == LEFT_RIGHT) {
            open(mSecondaryMenu);
        }
    }

    public void showContent() {
        open(null);
    }

    public boolean isMenuShowing() {
        return mOpen != null;
    }

    private void open(FrameLayout menu) {
        mOpen = menu;
        mMenu.setVisibility(menu == mMenu ? VISIBLE : INVISIBLE);
        mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? VISIBLE : INVISIBLE);
        int offset = menu == null ? 0 : ((LayoutParams) menu.getLayoutParams()).gravity == Gravity.RIGHT ? -mBehindWidth : mBehindWidth;
        mContent.setTranslationX(offset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable shadow = mOpen == mMenu ? mShadow : mSecondaryShadow;
        if (mOpen == null || shadow == null) {
            return;
        }
        // The shadow lies on the menu along the content's edge.
        int x = (int) mContent.getTranslationX();
        if (x > 0) {
            shadow.setBounds(x - mShadowWidth, 0, x, getHeight());
        } else {
            shadow.setBounds(getWidth() + x, 0, getWidth() + x + mShadowWidth, getHeight());
        }
        shadow.draw(canvas);
    }
}
