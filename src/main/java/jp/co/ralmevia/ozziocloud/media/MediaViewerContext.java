/*
 * Holds the state of a paged media viewer: one argument Bundle per page, a path-to-FileInfo lookup
 * and the current page index. instantiate builds each page's fragment and records it only through
 * weak references. updatePosition can then tell the old page it left view and the new one it
 * entered, without keeping fragments alive. Instances come from Builder, which copies the argument
 * list and indexes FileInfo by path.
 */
package jp.co.ralmevia.ozziocloud.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.media.fragment.MediaFragment;

public class MediaViewerContext {
	private final Map<String, FileInfo> mFileInfoMap = new HashMap<String, FileInfo>();

	private final Class<? extends MediaFragment> mFragmentClass;

	private final List<Bundle> mArgsList;

	private final int mInitialPosition;

	private final String mDirPath;

	/**
	 * Weak keys let collected fragments drop out; the map is only used to tell whether any
	 * fragment is still recorded.
	 */
	private final WeakHashMap<MediaFragment, Integer> mFragmentsMap = new WeakHashMap<MediaFragment, Integer>();

	/**
	 * Position-to-fragment lookup; a page never built or already collected yields null from
	 * getFragment.
	 */
	private final SparseArray<WeakReference<MediaFragment>> mPositionMap = new SparseArray<WeakReference<MediaFragment>>();

	private int mCurrentPosition;

	public MediaViewerContext(Class<? extends MediaFragment> fragmentClass, List<Bundle> argsList, int initialPosition, String dirPathToView) {
		mFragmentClass = fragmentClass;
		mArgsList = argsList;
		mInitialPosition = initialPosition;
		mDirPath = dirPathToView;
		mCurrentPosition = initialPosition;
	}
	
	public int getInitialPosition() {
		return mInitialPosition;
	}
	
	/**
	 * Empties the page list, so getCount becomes 0 and any later getStringArg or instantiate
	 * throws.
	 */
	public void clear() {
		mArgsList.clear();
	}

	public int getCount() {
		return mArgsList.size();
	}

	/**
	 * updatePosition is never called for the starting page, so that page is marked visible here.
	 * This happens only while no fragment is recorded, meaning the first one built, or after every
	 * recorded one has been collected.
	 */
	public MediaFragment instantiate(Context context, int position) {
		MediaFragment f = newFragment(context, position);
		if (mFragmentsMap.isEmpty() && position == mInitialPosition) {
			f.dispatchPageVisible();
		}
		mFragmentsMap.put(f, position);
		mPositionMap.put(position, new WeakReference<MediaFragment>(f));
		return f;
	}

	/**
	 * Tries the no-argument constructor plus setArguments first; if that throws, it logs and falls
	 * back to Fragment.instantiate with the same Bundle. position must index mArgsList.
	 */
	private MediaFragment newFragment(Context context, int position) {
		MediaFragment fragment;
		try {
			fragment = mFragmentClass.newInstance();
		} catch (Exception e) {
			Log.e(getClass(), "", e);
			fragment = (MediaFragment) Fragment.instantiate(context, mFragmentClass.getName(), mArgsList.get(position));
			return fragment;
		}
		fragment.setArguments(mArgsList.get(position));
		return fragment;
	}

	public String getStringArg(int position, String key) {
		return mArgsList.get(position).getString(key);
	}

	public String getDirPathToView() {
		return mDirPath;
	}

	Map<String, FileInfo> getFileInfoMap() {
		return mFileInfoMap;
	}

	public FileInfo getFileInfo(String path) {
		return mFileInfoMap.get(path);
	}

	/**
	 * Example: moving from page 2 to 3 sends dispatchPageGone to page 2 and dispatchPageVisible to
	 * page 3. A fragment that is missing is skipped, but the position still changes.
	 */
	public void updatePosition(int position) {
		MediaFragment prev = getFragment(mCurrentPosition);
		if (prev != null) {
			prev.dispatchPageGone();
		}
		mCurrentPosition = position;
		MediaFragment next = getFragment(position);
		if (next != null) {
			next.dispatchPageVisible();
		}
	}

	public MediaFragment getCurrentFragment() {
		return getFragment(mCurrentPosition);
	}

	private MediaFragment getFragment(int position) {
		WeakReference<MediaFragment> ref = mPositionMap.get(position);
		return ref != null ? ref.get() : null;
	}

	public static class Builder {
		private final List<Bundle> mArgsList = new ArrayList<Bundle>();

		private final List<FileInfo> mFileInfoList = new ArrayList<FileInfo>();

		private String mDirPath;

		private int mInitialPosition;

		private final Class<? extends MediaFragment> mFragmentClass;

		public Builder(Class<? extends MediaFragment> fragmentClass) {
			mFragmentClass = fragmentClass;
		}

		public Builder addArguments(Bundle... args) {
			mArgsList.addAll(Arrays.asList(args));
			return this;
		}

		public Builder setInitialPosition(int position) {
			this.mInitialPosition = position;
			return this;
		}

		public Builder setDirPath(String dirPath) {
			this.mDirPath = dirPath;
			return this;
		}

		public Builder addFileInfo(FileInfo... fileInfoArray) {
			mFileInfoList.addAll(Arrays.asList(fileInfoArray));
			return this;
		}

		/**
		 * The argument list is copied, so later addArguments calls do not affect this context.
		 * FileInfo entries with the same path keep the last one added. The initial position is not
		 * checked against the page count.
		 */
		public MediaViewerContext build() {
			MediaViewerContext ctx = new MediaViewerContext(mFragmentClass, new ArrayList<Bundle>(mArgsList), mInitialPosition, mDirPath);
			Map<String, FileInfo> fileInfoMap = ctx.getFileInfoMap();
			for (FileInfo fileInfo : mFileInfoList) {
				fileInfoMap.put(fileInfo.path, fileInfo);
			}
			return ctx;
		}
	}
}
