/*
 * Fills the sliding menu list with the items that AppMenuHelper builds, and passes each tap back
 * to the helper. The menu closes only when the helper reports the item as handled. refresh
 * rebuilds the list from fresh items.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.AppMenuHelper;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItem;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItemAdapter;

/**
 * スライドメニューに表示される本体Fragment
 *
 */
public class MenuFragment extends SherlockListFragment {

    /**
     * Created in onCreate, before onActivityCreated calls onConstructList, which depends on it.
     */
    private AppMenuHelper mMenuHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuHelper = new AppMenuHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onConstructList();
    }

    /**
     * The Handler binds to the calling thread's Looper, so refresh must be called on a thread that
     * has one. The adapter is cleared before the list is built again from new items.
     */
    public void refresh() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                setListAdapter(null);
                onConstructList();
            }
        });
    }

    private void onConstructList() {
        final ArrayList<AppMenuItem> items = mMenuHelper.createAppMenuItems();
        final AppMenuItemAdapter adapter = new AppMenuItemAdapter(getActivity(), items);
        setListAdapter(adapter);
        // The listener captures this adapter, and each rebuild installs a new listener, so
        // positions always resolve against the current item list.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final AppMenuItem item = adapter.getItem(position);
                // toggle closes or opens the sliding menu only when the helper returns true;
                // otherwise the menu stays as it is.
                if (onMenuItemSelected(item)) {
                    ((SlidingFragmentActivity)getActivity()).toggle();
                }
            }
        });
    }

    /**
     * Hands the helper the item's id and text; the returned flag decides whether the menu toggles.
     */
    boolean onMenuItemSelected(AppMenuItem item) {
        return mMenuHelper.onMenuItemSelected(item.id, item.text);
    }
}
