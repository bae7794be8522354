/*
 * Plays a video full-screen as soon as its view exists. onCreateView inflates the layout and
 * swallows touches, and onViewCreated calls play. play resolves the same cached file path that
 * VideoFragment uses, configures the VideoView with a MediaController and an error handler, and
 * starts playback. mVideoView is cleared in onDestroyView.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;

public class VideoPlayerFragment extends MediaPlayerFragment {

	private File mVideoFile;

	private VideoView mVideoView;

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_video, container, false);
		mRootView = rootView;
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// underneath.
		mRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		play();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mVideoView = null;
	}

	private void play() {
		View rootView = mRootView;
		final String mediaFilePath = getMediaFilePath();
		if (isInAssets()) {
			// Uses the same Movies cache path as VideoFragment, so a copy that VideoFragment
			// already made is reused rather than copied again.
			File dir = new File(getActivity().getExternalCacheDir(), "Movies");
			dir.mkdirs();
			mVideoFile = new File(dir, new File(mediaFilePath).getName());
			if (!mVideoFile.exists()) {
				AssetsUtil.duplicateToExternal(getActivity().getAssets(),
						mediaFilePath, mVideoFile);
			}
		} else {
			mVideoFile = new File(mediaFilePath);
		}

		mVideoView = (VideoView) rootView.findViewById(R.id.video_view);
		mVideoView.setVideoPath(mVideoFile.getAbsolutePath());
		mVideoView.setMediaController(new MediaController(getActivity()));
		mVideoView.requestFocus();
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(getClass(), "what:" + what + "," + extra);
				Toast.makeText(getActivity(), "このデータは再生できません",
						Toast.LENGTH_LONG).show();
				getFragmentManager().popBackStack();
				return false;
			}
		});
		mVideoView.start();
	}

}
