/*
 * Abstract base for viewer pages. It defines the argument keys that select a cloud file or an
 * asset file, forwards page visibility changes to subclass hooks, and reaches the shared viewer
 * context through the application. createArgs and createArgsForDebug build the two argument forms.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.ralmevia.ozziocloud.MediaActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.media.MediaViewerContext;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;

public abstract class MediaFragment extends SheetOwnerFragment {

	public static final String ARG_CLOUD_PATH = "cloudPath";
	public static final String ARG_FILE_NAME = "fileName";
	protected static final String ARG_ASSETS_PATH = "assetsPath";
	
	/**
	 * Both dispatch methods are final entry points for the host, and the subclasses override only
	 * the protected hooks.
	 */
	public final void dispatchPageGone() {
		onPageGone();
	}

	public final void dispatchPageVisible() {
		onPageVisible();
	}
	
	/**
	 * メディア再生画面を表示するFragmentの引数をデバッグ表示用に生成する。
	 * 
	 * @param filename 画面のタイトルに表示されるファイル名
	 * @param assetsPath asset内のデータファイルのローカルパス
	 */
	public static Bundle createArgsForDebug(String filename, String assetsPath) {
		Bundle args = new Bundle();
		args.putString(ARG_FILE_NAME, filename);
		args.putString(ARG_ASSETS_PATH, assetsPath);
		return args;
	}
	
	/**
	 * メディア再生画面を表示するFragmentの引数を生成する。
	 * 
	 * @param filename 画面のタイトルに表示されるファイル名
	 * @param cloudNodePath データソースのクラウド上のパス
	 */
	public static Bundle createArgs(String filename, String cloudNodePath) {
		Bundle args = new Bundle();
		args.putString(ARG_FILE_NAME, filename);
		args.putString(ARG_CLOUD_PATH, cloudNodePath);
		return args;
	}
	
	/**
	 * メニュー項目が選択された時に呼び出される。
	 */
	public abstract void notifyMenuItemSelected(int menuId);
	
	/**
	 * ページ(フラグメント)が表示されなくなった時にコールバックされる。
	 */
	protected abstract void onPageGone();
	
	/**
	 * ページ(フラグメント)が表示されるようになった時にコールバックされる。
	 */
	protected abstract void onPageVisible();
	
	protected final MediaViewerContext getMediaViewerContext() {
		return OzzioCloudApplication
				.getMediaViewerContext(getActivity().getApplication());
	}
	
	/**
	 * The host activity must be a MediaActivity, because the cast here fails for any other
	 * activity.
	 */
	protected final void startPlayMedia(Fragment playFragment) {
		MediaActivity container = (MediaActivity)getActivity();
		container.startPlayMedia(playFragment);
	}
}
