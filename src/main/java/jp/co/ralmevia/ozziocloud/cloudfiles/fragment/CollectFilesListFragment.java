/*
 * Adds a multiple-selection action mode to cloud file lists. onSelectMultiple starts the mode, and
 * its callback puts the adapter into collect mode and disables the header view. Subclasses supply
 * the mode's menu and handle its items, and returning true ends the mode. Helpers collect the
 * checked rows and turn them into path and file-number arrays in the same order. Destroying the
 * view also ends the mode.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;

abstract class CollectFilesListFragment extends CloudFilesBaseFragment {
	/**
	 * Non-null only while the mode started by this fragment is active; finishCollectMode clears
	 * it.
	 */
	private ActionMode mCollectMode;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ending the mode here stops the action bar mode from outliving the list it edits.
		finishCollectMode();
	}

	@Override
	protected void onSelectMultiple() {
		mCollectMode = getSherlockActivity().startActionMode(new CollectModeCallback());
	}

	protected final List<FileInfoItem> getCheckedItems() {
	    FileInfoAdapter adapter = (FileInfoAdapter) getListAdapter();
	    if (adapter == null) {
	    	// With no adapter the result is an empty list, which cannot be modified.
	    	return Collections.emptyList();
	    }

	    List<FileInfoItem> items;
	    int count = adapter.getCount();
        items = new ArrayList<FileInfoItem>();
	    for (int i = 0; i < count; ++i) {
	        FileInfoItem item = (FileInfoItem) adapter.getItem(i);
	        if (item.checked) {
	        	items.add(item);
	        }
	    }

		return items;
	}

	protected static String[] itemsToPaths(List<FileInfoItem> items) {
		int idx = 0;
		// Each array follows the list's order, so for the same list index i matches between
		// itemsToPaths and itemsToFileNos.
		String[] paths = new String[items.size()];
		for (FileInfoItem item : items) {
			paths[idx++] = item.path;
		}
		return paths;
	}

	protected static BigInteger[] itemsToFileNos(List<FileInfoItem> items) {
		int idx = 0;
		BigInteger[] file_nos = new BigInteger[items.size()];
		for (FileInfoItem item : items) {
			file_nos[idx++] = item.file_no;
		}
		return file_nos;
	}

	protected final boolean finishCollectMode() {
		if (mCollectMode != null) {
			mCollectMode.finish();
			// The field is cleared after finishing, so a second call returns false.
			mCollectMode = null;
			return true;
		} else {
			return false;
		}
	}

	void finishCollectMode(ActionMode mode) {
		// A mode other than the tracked one is finished directly and the tracked field is left as
		// it is.
		if (mCollectMode != mode) {
			mode.finish();
		} else {
			finishCollectMode();
		}
	}

	protected abstract boolean onCollectModeMenuItemSelected(MenuItem item);

    protected abstract void onCreateCollectModeMenu(MenuInflater menu, Menu menuItems);

    private final class CollectModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            CharSequence title = getSherlockActivity().getSupportActionBar().getTitle();
            mode.setTitle(title);
            mode.setSubtitle("\u8907\u6570\u9078\u629e");

            onCreateCollectModeMenu(mode.getMenuInflater(), menu);

            setHeaderViewEnabled(false);

    		FileInfoAdapter adapter = (FileInfoAdapter) getListAdapter();
    		adapter.setCollectMode(true);
    		adapter.notifyDataSetChanged();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        	// Items that fail the online check count as handled, so the mode stays open.
        	if (!verifyOnline(item.getItemId())) {
        		return true;
        	}

        	// true ends the mode and is reported as handled; false keeps the mode open and reports
        	// the item as unhandled.
        	boolean finish = onCollectModeMenuItemSelected(item);
        	if (finish) {
        		finishCollectMode(mode);
        	}
        	return finish;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The header view and adapter are reset only while the fragment is still attached and
            // not being removed.
            if (!isDetached() && !isRemoving()) {
                setHeaderViewEnabled(true);

	    		FileInfoAdapter adapter = (FileInfoAdapter) getListAdapter();
	    		adapter.setCollectMode(false);
	    		adapter.notifyDataSetChanged();
            }
        }
    };
}
