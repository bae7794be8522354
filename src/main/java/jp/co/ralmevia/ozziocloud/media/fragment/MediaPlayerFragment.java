/*
 * Page that plays an already-resolved local file. It takes the file path and the asset flag from
 * arguments built by createArgsForPlayer, hides the host's play button while it exists, and
 * ignores menu items.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;

public class MediaPlayerFragment extends MediaFragment {

	protected static final String ARG_MEDIA_FILE_PATH = "mediaFilePath";
	protected static final String ARG_IS_IN_ASSETS = "isInAssets";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		
		// When PlayerFragment is displayed, hide Play button
		Activity activity = getActivity();
		// The host activity's layout must contain a view with the id play, or this lookup yields
		// null.
		activity.findViewById(R.id.play).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// When PlayerFragment is gone, restore Play button
		Activity activity = getActivity();
		activity.findViewById(R.id.play).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPageVisible() {
		// Template method
	}

	@Override
	protected void onPageGone() {
		// Template method
	}

	@Override
	public void notifyMenuItemSelected(int itemId) {
		/* DO NOTHING */
	}
	
	/**
	 * These getters read the arguments directly, unlike BaseMediaFragment, which resolves the path
	 * from the cache.
	 */
	protected final String getMediaFilePath() {
		return getArguments().getString(ARG_MEDIA_FILE_PATH);
	}
	
	protected final boolean isInAssets() {
		return getArguments().getBoolean(ARG_IS_IN_ASSETS);
	}
	
	/**
	 * メディア再生画面を表示するFragmentの引数を生成する。実際の再生を実行するFragmentで使用する。
	 * 
	 * @param filePath 再生すべきメディアファイルのローカルパス
	 * @param isInAssets {@link #ARG_MEDIA_FILE_PATH} がassetsフォルダ内かどうか
	 */
	public static Bundle createArgsForPlayer(String filePath, boolean isInAssets) {
		
		return new BundleBuilder()
			.putString(ARG_MEDIA_FILE_PATH, filePath)
			.putBoolean(ARG_IS_IN_ASSETS, isInAssets)
			.build();
	}
}
