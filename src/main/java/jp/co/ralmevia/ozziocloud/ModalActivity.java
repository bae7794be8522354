/*
 * Hosts one support fragment whose class name and arguments come in as intent extras, which the
 * static createIntent helpers build and configureNoMenu can mark as having no menu. On first
 * creation the fragment is added to the content container; after recreation the fragment manager
 * restores it. The slide-out menu helper is set up unless the menu extra is false, and it gets the
 * first chance at each options item. A long press on back while the terms-of-use fragment is
 * hosted offers a dialog of mode names and switches the Universe to the chosen one.
 */
package jp.co.ralmevia.ozziocloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import jp.co.ralmevia.ozziocloud.fragment.TermsOfUseFragment;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.SimpleSelectListenerStack;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class ModalActivity extends SlidingFragmentActivity
        implements OnSheetItemListenerHolder {
    /**
     * Extra keys shared by onCreate and the static intent builders, so a key changed in one place
     * must change in both.
     */
    private static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    private static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";
    private static final String EXTRA_MENU_ENABLED = "menuEnabled";

    /**
     * Created once per activity instance and handed out through getSelectListenerStack.
     */
    private final SimpleSelectListenerStack mSelectListenerStack = new SimpleSelectListenerStack();

    private SlideoutMenuHelper mSlideoutMenuHelper;
    /**
     * True only when the hosted fragment class is TermsOfUseFragment; it gates the long-press mode
     * dialog.
     */
    private boolean mExpandEnabled;
    /**
     * Read from the menu extra, defaulting to true; when false the slide-out menu is never set up,
     * so onConfigurationChanged skips its parameters.
     */
    private boolean mMenuEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and the views inflated by
        // setContentView use it.
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modal);
        Intent intent = getIntent();
        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        // With no class name, only a toast is shown and neither the fragment nor the menu helper
        // is created.
        if (fragmentClass == null) {
            Toast.makeText(this, "Fragment Not Found!", Toast.LENGTH_LONG).show();
        } else {
            mExpandEnabled = TermsOfUseFragment.class.getName().equals(fragmentClass);
            // Only on first creation: after a configuration change the fragment manager re-adds
            // the saved fragment, and adding it again here would stack a second copy.
            if (savedInstanceState == null) {
                // The class name doubles as the fragment's tag; the arguments bundle is null when
                // the intent came from the two-argument createIntent.
                getSupportFragmentManager().beginTransaction().add(
                        R.id.content,
                        Fragment.instantiate(this, fragmentClass,
                                intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)), fragmentClass).commit();
            }

            mSlideoutMenuHelper = new SlideoutMenuHelper(this);
            // Defaults to true, so intents not passed through configureNoMenu get the menu.
            mMenuEnabled = getIntent().getBooleanExtra(EXTRA_MENU_ENABLED, true);
            if (mMenuEnabled) {
                mSlideoutMenuHelper.onCreate(savedInstanceState);
            } else {
                // When the menu is off, the helper's onCreate is not called and only the home icon
                // is hidden.
                mSlideoutMenuHelper.setDisplayShowHomeEnabled(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMenuEnabled) {
            mSlideoutMenuHelper.setSlidingMenuParam();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The slide-out helper handles the item first, and the superclass sees it only if the
        // helper returns false.
        return mSlideoutMenuHelper.onOptionsItemSelected(item) ? true :
               super.onOptionsItemSelected(item);
    }

    /**
     * Builds an intent without an arguments extra, so the hosted fragment is instantiated with
     * null arguments.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ModalActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, clazz.getName());

        return intent;
    }

    /**
     * Like the two-argument builder, but it also stores the params bundle that onCreate passes to
     * Fragment.instantiate.
     */
    public static Intent createIntent(Context context,
            Class<? extends Fragment> clazz, Bundle params) {
        return new Intent(context, ModalActivity.class)
                   .setAction(Intent.ACTION_VIEW)
                   .putExtra(EXTRA_FRAGMENT_CLASS, clazz.getName())
                   .putExtra(EXTRA_FRAGMENT_ARGS, params);
    }

    /**
     * Adds the flag to the given intent and returns it, so it can wrap a builder, e.g.
     * configureNoMenu(createIntent(ctx, SomeFragment.class)).
     */
    public static Intent configureNoMenu(Intent intent) {
        return intent.putExtra(EXTRA_MENU_ENABLED, false);
    }

    @Override
    public SelectListenerStack getSelectListenerStack() {
        return mSelectListenerStack;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Any other key, or a fragment other than terms of use, falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mExpandEnabled) {
            final String[] namesToExpand = Universe.getModeNamesToExpand();
            // A null or empty name list also falls through, so an empty dialog is never shown.
            if (namesToExpand != null && namesToExpand.length > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Select Mode")
                        .setItems(namesToExpand, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped row, which lines up with
                                // namesToExpand because that same array supplies the items.
                                final String modeName = namesToExpand[which];
                                expandUniverse(modeName);
                                dialog.dismiss();
                            }
                        })
                        .show();
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * The boolean from Universe.expand chooses between the short success toast and the long
     * failure toast.
     */
    void expandUniverse(String modeName) {
        if (Universe.expand(modeName)) {
            Toast.makeText(this, "Mode changed!: " + modeName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Mode changing failed...\nConfirm whether implemented or not.", Toast.LENGTH_LONG).show();
        }
    }
}
