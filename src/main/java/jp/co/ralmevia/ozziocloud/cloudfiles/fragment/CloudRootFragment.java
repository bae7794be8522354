/*
 * Builds the root cloud-files list with one row per MainCategory, leaving out USERS when the
 * contract disables folder management, and opens a category fragment when a row is tapped.
 * onCreate picks a mode handler from the explorer mode. Move mode hides the options menu, marks
 * the root as not movable, filters the adapter and never opens the trashcan; browse mode opens
 * every category. A category passed through createArgs opens once, automatically, after the list
 * is first built. A refresh only clears the repository cache.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder.MainCategory;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.core.util.EnumUtil;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.PermissionErrorDialog;

public class CloudRootFragment extends CloudFilesBaseFragment {
	/**
	 * The root always uses the "/" path segment, so no arguments are needed to place it.
	 */
	private static final PathSegment PATH_SEGMENT = new PathSegment("/",
			"クラウドファイル");
	private static final String ARG_MAIN_CATEGORY = "mainCategory";

	interface ExplorerModeHandler {
		boolean hasOptionsMenu();
		void onAdapterCreated(FileInfoAdapter adapter);
		void onOpenCategory(MainCategory category);
	}

	@Override
	protected PathSegment getSegment() {
		return PATH_SEGMENT;
	}

	/**
	 * Set once in onCreate; initList and the row click listener both dispatch through it.
	 */
	ExplorerModeHandler mModeHandler;

	/**
	 * Holds the category from the arguments until initList opens it, then is cleared so it opens
	 * only once.
	 */
	private MainCategory mNextCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup stops at the first exception and only raises the PermissionErrorDialog flag, so
		// the fields set after that point keep their earlier values.
		try {
			switch (getExplorerContext().getExplorerMode()) {
	        case MOVE:
	        	mModeHandler = new MoveModeHandler();
	            break;
	        default:
	        	mModeHandler = new BrowseModeHandler();
	            break;
	        }

		setHasOptionsMenu(mModeHandler.hasOptionsMenu());
		setHasSecondaryMenu(false);

		Bundle args = getArguments();
        // Reads the ordinal stored by createArgs, with null as the fallback value passed here.
        MainCategory category = EnumUtil.getEnumValueByOrdinal(MainCategory.values(), args, ARG_MAIN_CATEGORY, (MainCategory) null);
	    mNextCategory = category;
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// These four items are disabled at the root in every mode before the parent prepares the
		// menu.
		menu.findItem(R.id.menu_upload).setEnabled(false);
		menu.findItem(R.id.menu_new_folder).setEnabled(false);
		menu.findItem(R.id.menu_sort).setEnabled(false);
		menu.findItem(R.id.menu_select_multiple).setEnabled(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When verifyOnline fails, the item is reported as handled and never reaches the parent.
		return verifyOnline(item) ? super.onOptionsItemSelected(item) : true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try{
		initList();
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}
	}

	private class BrowseModeHandler implements ExplorerModeHandler {
		@Override
		public boolean hasOptionsMenu() {
			return true;
		}

		@Override
		public void onAdapterCreated(FileInfoAdapter adapter) {
		}

		@Override
		public void onOpenCategory(MainCategory category) {

			switch (category) {
			case TRASHCAN:
				startOpenTrashcan();
				break;

			case CAMERA_UPLOADS:
				startOpenCameraUploads();
				break;

			default:
				startOpenCategory(category);
				break;
			}
		}
	}

	private class MoveModeHandler implements ExplorerModeHandler {
		@Override
		public boolean hasOptionsMenu() {
			return false;
		}

		@Override
		public void onAdapterCreated(FileInfoAdapter adapter) {
			getExplorerContext().getMoveControl().setMovable(false);
			adapter.setFilter(4);
		}

		@Override
		public void onOpenCategory(MainCategory category) {
			switch (category) {
			case TRASHCAN:
				// In move mode a tap on the trashcan does nothing.
				break;

			case CAMERA_UPLOADS:
				startOpenCameraUploads();
				break;

			default:
				startOpenCategory(category);
				break;
			}
		}
	}

	void startOpenTrashcan() {
		pushFragment(TrashcanFragment.class, null, "trashcan");
	}

	void startOpenCameraUploads() {
		pushFragment(CameraUploadsFragment.class, new CloudCategoryFragment.ArgumentsBuilder()
			.setPathSegment(new PathSegment(MainCategory.CAMERA_UPLOADS.getPathName(),
					MainCategory.CAMERA_UPLOADS.getExpression()))
			.getRaw(),
			"category");
	}

	void startOpenCategory(MainCategory category) {
		pushFragment(CloudCategoryFragment.class, new CloudCategoryFragment.ArgumentsBuilder()
			.setPathSegment(new PathSegment(category.getPathName(),
				category.getExpression()))
			.getRaw(),
			"category");
	}

	@Override
	protected void onRefresh() {
		Application app = getActivity().getApplication();
		CloudFilesDataRepository repo = OzzioCloudApplication.getCloudFilesDataRepository(app);
		// The cache is cleared and the refresh marked done at once; the rows themselves are not
		// rebuilt here.
		repo.clearCache();
		onRefreshComplete();
	}

	/**
     * ListFragmentのリスト部分を更新するメソッド
     */
    public void refresh(){
        // Posting runs initList in a later message on this thread's looper rather than inside the
        // caller.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            	initList();
            }
        });
    }

	public static Bundle createArgs(MainCategory category) {
        // The ordinal is stored, so the enum's order must stay the same between writing and
        // reading these arguments.
        return new BundleBuilder().putInt(ARG_MAIN_CATEGORY, category.ordinal()).build();
	}

	private void initList() {
		// Clearing the adapter first keeps the old rows from showing while the list is rebuilt.
		setListAdapter(null);

		//契約情報の権限取得(ファイル管理機能の権限状況)
		ContractPermission permission = Universe.getInstance().getCloudClient().getContractHandle().getContractPermission();
		ContractPermissionHelper helper = new ContractPermissionHelper(permission);
		boolean isDisabled = helper.isDisabledFolder();
		// create adapter
		MainCategory[] values = MainCategory.values();
		// The array is one shorter only when disabled, which matches the single USERS skip; for
		// example, 5 categories give 4 rows.
		FileInfoItem[] bases = new FileInfoItem[values.length - (isDisabled ? 1 : 0)];
		int position = 0;
		for (MainCategory category : values) {
			// ファイル管理機能が使用不可の場合、ユーザー/指定フォルダは省く
			if (category.equals(MainCategory.USERS) && isDisabled) {
				continue;
			}
			bases[position++] = FileInfoItem.createForManagedFolder(category.getFileInfoType(), category.getExpression());
		}
		final FileInfoAdapter adapter = new FileInfoAdapter(getActivity(), bases);
		mModeHandler.onAdapterCreated(adapter);

		setListAdapter(adapter);

		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Disabled rows and taps while offline are ignored before the adapter is read.
				if (!view.isEnabled() || !verifyOnline()) {
					return;
				}

				// position counts header rows, so they are subtracted to get the adapter index;
				// with one header, position 3 gives item 2.
				int headerViewsCount = getListView().getHeaderViewsCount();
				FileInfoItem item = adapter.getItem(position - headerViewsCount);
				// A row is mapped back to its category through the display expression it was built
				// from.
				MainCategory category = MainCategory.findByExpression(item.name);
				mModeHandler.onOpenCategory(category);
			}
		});

		// The requested category opens once here, after the list and listener exist.
		if (mNextCategory != null) {
			mModeHandler.onOpenCategory(mNextCategory);
			mNextCategory = null;
		}
	}

	@Override
	public void onPermitSuccess() {
		// A granted permission follows the same path as a pull refresh.
		onRefresh();
	}
}
