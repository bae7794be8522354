/*
 * Serves as the base for cloud file list fragments. It creates an online verifier in onCreate, and
 * once the view exists it finds the pull-to-refresh list and sends each pull to onRefresh. A
 * subclass must end that work by calling onRefreshComplete. The verifyOnline overloads and
 * startService check connectivity before cloud work, while a few local-only menu items and
 * non-cloud intents pass without a check. getListView returns the list inside the pull-to-refresh
 * widget when one was found, so adapters and click listeners attach to that inner list.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerListFragment;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;

/**
 * クラウドファイルに対するファイル操作のベースクラス
 *
 */
abstract class CloudFilesBaseFragment extends ExplorerListFragment {

	/**
	 * オンライン検査用のクラス
	 */
	private CloudOnlineVerifier mCloudOnlineVerifier;

	/* (非 Javadoc)
	 *
	 * mCloudOnlineVerifierを初期化します。
	 *
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every verifyOnline overload goes through this verifier, so calling any of them before
		// onCreate throws a NullPointerException.
		mCloudOnlineVerifier = new CloudOnlineVerifier(getActivity());
	}

	@Override
	protected int getLayoutId() {
		// The layout must contain the list_ptr view that onActivityCreated looks up; otherwise the
		// cast or listener setup there fails.
		return R.layout.list_content_explorer_pulltorefresh;
	}

	private PullToRefreshListView mPullToRefreshListView;

	/* (非 Javadoc)
	 *
	 * getViewでPullToRefreshListViewを取得します。
	 * したのイベントリスナーを設定します。
	 *
	 * @see android.support.v4.app.ListFragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View rootView = getView();
		// When there is no root view the field stays null, so getListView falls back to the
		// parent's list and onRefreshComplete does nothing.
		if (rootView == null) {
			Log.d(getClass(), "Something Wrong");
		} else {
			mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list_ptr);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					//Do work to refresh the list here.
					notifyRefresh();
				}

			});
		}
	}

	/**
	 * ListViewがプルされたときに、onRefresh()を呼び出します。
	 * 完了したときに、onRefreshComplete()を呼び出してください。
	 *
	 * @see #onRefreshComplete()
	 */
	void notifyRefresh() {
		// This only forwards the pull to onRefresh; the widget's refresh state is reset only when
		// onRefreshComplete is called later.
		onRefresh();
	}

	/**
	 * ListViewがプルされたときの動作定義が完了したことを通知します。
	 *
	 * @see #notifyRefresh()
	 */
	protected final void onRefreshComplete() {
		// The null check lets onRefreshComplete be called before the view is wired, or after the
		// lookup was skipped, without failing.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/* (非 Javadoc)
	 *
	 * mPullToRefreshListViewのListViewを返します。
	 * mPullToRefreshListViewが無い場合、ログにメッセージを出力し、
	 * 親クラスのListViewを返します。
	 *
	 * @see android.support.v4.app.ListFragment#getListView()
	 */
	@Override
	public ListView getListView() {
		if (mPullToRefreshListView == null) {
			Log.d(getClass(), "Missing PullToRefreshView");
			return super.getListView();
		} else {
			return mPullToRefreshListView.getRefreshableView();
		}
	}

	/**
	 * ネットワークオンラインを確認し、{@code intent}所定のサービスを開始します。
	 *
	 * @param intent 起動するサービスに渡すインテントです。
	 */
	protected final void startService(Intent intent) {
		// Non-cloud intents start without any check, and cloud intents start only when
		// verifyOnline returns true; otherwise nothing is started here.
		if (! CloudTaskIntent.isCloudIntent(intent) || verifyOnline()) {
			getActivity().startService(intent);
		}
	}

	/**
	 * 指定したメニューを確認し、ネットワークオンラインを確認します。
	 *
	 * @param item 選択されたメニューです。
	 * @return オープン可能の場合、{@code true}です。
	 */
	protected final boolean verifyOnline(MenuItem item) {
		boolean isLocalAction = false;

		// Only multiple selection and preferences skip the check, so any other item, such as an
		// upload, returns the verifier's result.
		switch (item.getItemId()) {
		// ローカルアクションのみのメニュー
		case R.id.menu_select_multiple:
			isLocalAction = true;
			break;

		// Preferenceは確認不要
		case R.id.menu_preferences:
			isLocalAction = true;
			break;
		}

		return isLocalAction ? true : verifyOnline();
	}

	/**
	 * 指定したメニューを確認し、ネットワークオンラインを確認します。
	 *
	 * @param itemId 選択されたメニューアイテムの値です。
	 * @return オープン可能の場合、{@code true}です。
	 */
	protected final boolean verifyOnline(int itemId) {
		boolean isLocalAction = false;

		// In this overload only menu_property counts as local; the action-mode callback uses it
		// with item IDs.
		switch (itemId) {
		// ローカルアクションのみのメニュー
		case R.id.menu_property:
			isLocalAction = true;
			break;
		}

		return isLocalAction ? true : verifyOnline();
	}

	/**
	 * ネットワークオンラインを確認します。
	 *
	 * @return オンラインの場合、{@code true}です。
	 */
	protected final boolean verifyOnline() {
		return mCloudOnlineVerifier.verifyOnline();
	}
}
