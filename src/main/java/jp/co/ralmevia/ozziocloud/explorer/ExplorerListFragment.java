/*
 * Base list fragment for the explorer. When its view is created it can put a secondary menu
 * fragment into the activity's second menu frame, and it takes that fragment out again when the
 * view is destroyed. It also builds a header row that leads back to the parent path segment:
 * addHeaderView adds one to the list, and setEmptyText adds one to the empty view. Subclasses must
 * call setHasSecondaryMenu and setSecondaryMenuEventListener before onCreateView reads them,
 * because the listener setter throws once a view exists.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;

public abstract class ExplorerListFragment extends ExplorerFragment {
	private Fragment mSecondaryMenuFragment;
	private boolean mHasSecondaryMenu;
	private SecondaryMenuEventListener mSecondaryMenuEventListener;
	private View mHeaderView;
	private View mEmptyHeaderView;
	/**
	 * Padding of the header that onConstructHeader built most recently, either the list header or
	 * the empty-view header; setHeaderViewEnabled restores it after collapsing the row.
	 */
	private Rect mPaddings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getExplorerContext().setSecondaryMenuEnabled(mHasSecondaryMenu);
		// The menu fragment is built only when the flag is set, a listener was supplied and the
		// activity layout has the second menu frame; otherwise mSecondaryMenuFragment stays null
		// and onDestroyView skips removal.
		if (mHasSecondaryMenu && mSecondaryMenuEventListener != null && getActivity().findViewById(R.id.menu_frame_two) != null) {
			mSecondaryMenuFragment = mSecondaryMenuEventListener.onSecondaryMenuCreate();
			// 後で検索できるようにする
			getFragmentManager().beginTransaction().replace(R.id.menu_frame_two, mSecondaryMenuFragment, "menu2").commit();
		}
		return inflater.inflate(getLayoutId(), container, false);
	}
	
	protected int getLayoutId() {
		return R.layout.list_content_explorer;
	}

	@Override
	public void onDestroyView() {
		// Removal runs only while the activity is not finishing, and the reference is cleared so
		// the next view creation builds a new menu fragment.
		if (mSecondaryMenuFragment != null && !getActivity().isFinishing()) {
			getFragmentManager().beginTransaction().remove(mSecondaryMenuFragment).commit();
			mSecondaryMenuFragment = null;
		}
		mHeaderView = null;
		mEmptyHeaderView = null;
		
		super.onDestroyView();
	}

	protected final void setHasSecondaryMenu(boolean hasMenu) {
		mHasSecondaryMenu = hasMenu;
	}

	protected void setSecondaryMenuEventListener(SecondaryMenuEventListener secondaryMenuEventListener) {
		if (getView() != null) {
			throw new IllegalStateException();
		}
		this.mSecondaryMenuEventListener = secondaryMenuEventListener;
	}

	/**
	 * Does nothing when there is no parent segment. Otherwise it hides the empty-view header,
	 * detaches the old list header, clears the adapter and adds a new header, so the caller has to
	 * set the adapter again afterwards.
	 */
	protected void addHeaderView() {
		PathSegment upper = getExplorerContext().getParentSegment();
		if (upper != null) {
			if (mEmptyHeaderView != null) {
				mEmptyHeaderView.setVisibility(View.GONE);
			}
			if (mHeaderView != null) {
				getListView().removeHeaderView(mHeaderView);
				Log.d(getClass(), "removeHeaderView:" + mHeaderView.toString() + "," + mHeaderView.isEnabled() + "," + mHeaderView.getVisibility());
			}
			// Older ListView versions refuse addHeaderView while an adapter is set, so the adapter
			// is dropped first.
			setListAdapter(null);
			if (getRawListHeaderViewsCount() == 0) {
				mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_header_up_to_parent, null, false);
				onConstructHeader(upper, mHeaderView);
				getListView().addHeaderView(mHeaderView);
				Log.d(getClass(), "addHeaderView:" + mHeaderView.toString() + "," + mHeaderView.isEnabled() + "," + mHeaderView.getVisibility());
			}
		}
	}
	
	private void onConstructHeader(PathSegment upper, View header) {
		final TextView textView = (TextView) header.findViewById(android.R.id.text1);
		textView.setText(upper.getReadableName() + "へ戻る");
		((ImageView) header.findViewById(android.R.id.icon1)).setImageResource(R.drawable.ic_to_upper);
		header.setFocusable(true);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(ExplorerListFragment.this.getClass(), "onClick:" + v.toString() + "," + v.isEnabled() + "," + v.getVisibility());
				if (v.isEnabled()) {
		            getFragmentManager().popBackStack();
				}
			}
		});
		mPaddings = new Rect(header.getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(), header.getPaddingBottom());
	}

	protected final void setHeaderViewEnabled(boolean enabled) {
		if (mHeaderView != null) {
			Log.d(getClass(), "setHeaderViewEnabled:" + mHeaderView.toString() + ","  + enabled + "," + mHeaderView.getVisibility());
			mHeaderView.setEnabled(enabled);
			if (enabled) {
				mHeaderView.setPadding(mPaddings.left, mPaddings.top, mPaddings.right, mPaddings.bottom);
				mHeaderView.setVisibility(View.VISIBLE);
			} else {
				// A negative top padding together with GONE collapses the row so that it takes no
				// space.
				mHeaderView.setPadding(0, -1000, 0, 0);
				mHeaderView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setEmptyText(CharSequence text) {
		super.setEmptyText(text);
		final PathSegment upper = getExplorerContext().getParentSegment();
		if (upper != null) {
			if (mEmptyHeaderView != null) {
				mEmptyHeaderView.setVisibility(View.VISIBLE);
			} else {
				// The stub is replaced on its first inflate, so the cached mEmptyHeaderView is
				// reused on later calls until onDestroyView clears it.
				ViewStub headerStub = (ViewStub) getView().findViewById(R.id.list_header_stub);
				if (headerStub != null) {
					mEmptyHeaderView = headerStub.inflate();
					onConstructHeader(upper, mEmptyHeaderView);
				}
			}
		}
	}
	
	public interface OnItemActionListener {
		void onItemAction(FileInfoItem target, int itemId);
	}
}
