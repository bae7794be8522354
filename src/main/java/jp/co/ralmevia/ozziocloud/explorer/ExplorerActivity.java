package jp.co.ralmevia.ozziocloud.explorer;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.SimpleSelectListenerStack;

/**
 * R.id.content に積まれたエクスプローラーのフラグメントを表示するアクティビティ。表示中の階層の
 * 情報はその最上位のフラグメントから得る。R.id.menu_frame_two があれば副メニューとして開閉する。
 */
public abstract class ExplorerActivity extends SlidingFragmentActivity
        implements ExplorerContext, OnSheetItemListenerHolder {

    private final SimpleSelectListenerStack mSelectListenerStack = new SimpleSelectListenerStack();

    private ExplorerMode mExplorerMode = ExplorerMode.BROWSE;
    private boolean mSecondaryMenuEnabled;

    protected int getSherlockTheme() {
        return R.style.Theme_OzzioCloud;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, as in ModalActivity.
        setTheme(getSherlockTheme());
        super.onCreate(savedInstanceState);
    }

    public void setExplorerMode(ExplorerMode mode) {
        mExplorerMode = mode;
    }

    @Override
    public ExplorerMode getExplorerMode() {
        return mExplorerMode;
    }

    @Override
    public MoveControl getMoveControl() {
        return null;
    }

    private ExplorerFragment getCurrentFragment() {
        return (ExplorerFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * 表示中のディレクトリ。getPath() がそのパスになる。
     */
    public Uri getUri() {
        return new Uri.Builder().path(getCurrentFragment().getCurrentDirPath()).build();
    }

    @Override
    public PathSegment getParentSegment() {
        return getCurrentFragment().getParentSegment();
    }

    @Override
    public String getDisplayFullPath() {
        return getCurrentFragment().getDisplayFullPath();
    }

    @Override
    public void setSecondaryMenuEnabled(boolean enabled) {
        mSecondaryMenuEnabled = enabled;
        if (!enabled) {
            setSecondaryMenuVisible(false);
        }
    }

    public void showSecondaryMenu() {
        if (mSecondaryMenuEnabled) {
            setSecondaryMenuVisible(true);
        }
    }

    /**
     * Returns whether the menu frame exists and its visibility changed.
     */
    private boolean setSecondaryMenuVisible(boolean visible) {
        View menu = findViewById(R.id.menu_frame_two);
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (menu == null || menu.getVisibility() == visibility) {
            return false;
        }
        menu.setVisibility(visibility);
        return true;
    }

    @Override
    public void onBackPressed() {
        // 開いている副メニューは戻るで閉じる
        if (!setSecondaryMenuVisible(false)) {
            super.onBackPressed();
        }
    }

    @Override
    public SelectListenerStack getSelectListenerStack() {
        return mSelectListenerStack;
    }
}
