/*
 * Plays an audio file, from app assets or a filesystem path, under a MediaController that never
 * fades out. onViewCreated builds the controller and starts asynchronous preparation, and the
 * prepared callback starts playback and shows the controller. PlayerControl adapts the MediaPlayer
 * to the controller. onResume attaches the player to it and onPause detaches it, so controller
 * actions do nothing while paused. onDestroyView releases the player.
 */
package jp.co.ralmevia.ozziocloud.media.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import jp.co.ralmevia.ozziocloud.core.util.Log;

public class AudioPlayerFragment extends MediaPlayerFragment {
	
	private FrameLayout mRootView;
	private MediaPlayer mMediaPlayer;
	private PlayerControl mPlayerControl;
	/**
	 * Package-private; the root view's touch listener reads it.
	 */
	MediaController mMediaController;

	public AudioPlayerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		android.view.ViewGroup.LayoutParams forWidth = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(forWidth);
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go to the controller when one exists; otherwise they are consumed so
				// they do not reach views underneath.
				return mMediaController != null
					? mMediaController.dispatchTouchEvent(event)
					: true;
			}
		});
		mRootView = root;
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(getClass(), "onViewCreated");
		// This must run before a player is created, because the prepared listener calls
		// mMediaController.show().
		setUpPlayerControl();

		String path = getMediaFilePath();
		if (isInAssets()) {
			AssetFileDescriptor afd = null;
			try {
				// An asset is read through a descriptor with a start offset and length rather than
				// a path. The descriptor is closed in finally after setDataSource.
				afd = getActivity().getAssets().openFd(path);
				mMediaPlayer = newMediaPlayer();
				mMediaPlayer.setDataSource(
					afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {
			mMediaPlayer = newMediaPlayer();
			try {
				Log.w(getClass(), "path="+path);
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				Log.e(getClass(), path, e);
			}
		}
	}

	private void setUpPlayerControl() {
		mPlayerControl = new PlayerControl();
		mMediaController = new AlwaysShowingController(getActivity());
		// Anchoring to the root view places the controller over this fragment.
		mMediaController.setAnchorView(mRootView);
		mMediaController.setMediaPlayer(mPlayerControl);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPlayerControl != null) {
			// If player creation failed, mMediaPlayer is null here, and every PlayerControl call
			// then returns defaults or does nothing.
			mPlayerControl.attach(mMediaPlayer);
			if (!mMediaController.isShowing()) {
				mMediaController.setEnabled(true);
				mMediaController.show();
			}
		}
	}

	@Override
	public void onPause() {
		android.util.Log.d("Debug", "onPause");
		super.onPause();
		if (mPlayerControl != null) {
			mMediaController.hide();
			mPlayerControl.detach();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private MediaPlayer newMediaPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mMediaController.show();
			}
		});
		return player;
	}

	private static class PlayerControl implements MediaController.MediaPlayerControl {

		private MediaPlayer mMediaPlayer;

		/**
		 * attach, detach and isAttached are synchronized. The other methods copy the field into a
		 * local, so the null check and the call use the same reference even if detach runs in
		 * between.
		 */
		public synchronized void attach(MediaPlayer player) {
			mMediaPlayer = player;
		}

		public synchronized void detach() {
			mMediaPlayer = null;
		}

		public synchronized boolean isAttached() {
			return mMediaPlayer != null;
		}

		@Override
		public boolean canPause() {
			return isAttached();
		}

		@Override
		public boolean canSeekBackward() {
			return isAttached();
		}

		@Override
		public boolean canSeekForward() {
			return isAttached();
		}

		@Override
		public int getBufferPercentage() {
			// Always reports a full buffer.
			return 100;
		}

		@Override
		public int getCurrentPosition() {
			MediaPlayer player = mMediaPlayer;
			return player == null ? 0 : player.getCurrentPosition();
		}

		@Override
		public int getDuration() {
			MediaPlayer player = mMediaPlayer;
			return player == null ? 0 : player.getDuration();
		}

		@Override
		public boolean isPlaying() {
			MediaPlayer player = mMediaPlayer;
			return player == null ? false : player.isPlaying();
		}

		@Override
		public void pause() {
			MediaPlayer player = mMediaPlayer;
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void seekTo(int pos) {
			MediaPlayer player = mMediaPlayer;
			if (player != null) {
				player.seekTo(pos);
			}
		}

		@Override
		public void start() {
			MediaPlayer player = mMediaPlayer;
			if (player != null) {
				player.start();
			}
		}

		@Override
		public int getAudioSessionId() {
			// Returns 0 instead of the player's real audio session id.
			return 0;
		}
	}

	private static class AlwaysShowingController extends MediaController {

		public AlwaysShowingController(Context context) {
			super(context);
		}

		@Override
		public void show(int timeout) {
			// A timeout of 0 keeps the controller visible until hide() is called.
			// MediaController's no-argument show() also passes through this override.
			super.show(0); // Disable fade out
		}
	}

}
