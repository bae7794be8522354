package jp.co.ralmevia.ozziocloud.explorer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.CloudTaskHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.util.PermissionListener;

/**
 * エクスプローラーの一階層を表示するフラグメント。親の階層は pushFragment が引数に書き込み、
 * ディレクトリのパスは親のパスに自分のセグメント名を連ねたものになる。
 */
public abstract class ExplorerFragment extends SheetOwnerListFragment implements PermissionListener.PermissionCallback {
	private static final String ARG_PARENT_SEGMENT = "explorer.parentSegment";
	private static final String ARG_PARENT_PATH = "explorer.parentPath";
	private static final String ARG_PARENT_DISPLAY_PATH = "explorer.parentDisplayPath";

	private CloudTaskHelper mCloudTaskHelper;

	protected abstract PathSegment getSegment();

	protected void onRefresh() {
	}

	protected void onSelectMultiple() {
	}

	protected ExplorerContext getExplorerContext() {
		return (ExplorerContext) getActivity();
	}

	private Bundle getArgs() {
		Bundle args = getArguments();
		return args != null ? args : Bundle.EMPTY;
	}

	PathSegment getParentSegment() {
		return getArgs().getParcelable(ARG_PARENT_SEGMENT);
	}

	protected String getCurrentDirPath() {
		return join(getArgs().getString(ARG_PARENT_PATH), getSegment().getName());
	}

	String getDisplayFullPath() {
		return join(getArgs().getString(ARG_PARENT_DISPLAY_PATH), getSegment().getReadableName());
	}

	private static String join(String parent, String name) {
		return parent == null ? name : new File(parent, name).getPath();
	}

	protected CloudTaskHelper getCloudTaskHelper() {
		if (mCloudTaskHelper == null) {
			mCloudTaskHelper = new CloudTaskHelper(getActivity(), getSheetHelper());
		}
		return mCloudTaskHelper;
	}

	/**
	 * 子の階層を同じコンテナに積む。戻るとバックスタックから取り出される。
	 */
	protected void pushFragment(Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
		Bundle childArgs = args != null ? args : new Bundle();
		childArgs.putParcelable(ARG_PARENT_SEGMENT, getSegment());
		childArgs.putString(ARG_PARENT_PATH, getCurrentDirPath());
		childArgs.putString(ARG_PARENT_DISPLAY_PATH, getDisplayFullPath());
		getFragmentManager().beginTransaction()
				.replace(getId(), Fragment.instantiate(getActivity(), fragmentClass.getName(), childArgs), tag)
				.addToBackStack(tag)
				.commit();
	}

	/**
	 * アプリが足したヘッダーの数。PullToRefresh が足す選択不可のヘッダーは数えない。
	 */
	protected int getRawListHeaderViewsCount() {
		ListAdapter adapter = getListView().getAdapter();
		int count = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			for (int i = ((HeaderViewListAdapter) adapter).getHeadersCount() - 1; i >= 0; --i) {
				if (adapter.isEnabled(i)) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * 独自レイアウトでは ListFragment.setEmptyText が使えないため、android.R.id.empty に直接書く。
	 */
	@Override
	public void setEmptyText(CharSequence text) {
		((TextView) getView().findViewById(android.R.id.empty)).setText(text);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.explorer, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_select_multiple) {
			onSelectMultiple();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		PermissionListener.setPermissionListener(this);
	}

	@Override
	public void onDestroy() {
		// 準備中のアップロード/ダウンロードは画面と共に取り消す(構成変更では続ける)
		if (mCloudTaskHelper != null && !getActivity().isChangingConfigurations()) {
			mCloudTaskHelper.cancelStartingUpload();
			mCloudTaskHelper.cancelStartingDownload();
		}
		PermissionListener.setPermissionListener(null);
		super.onDestroy();
	}
}
