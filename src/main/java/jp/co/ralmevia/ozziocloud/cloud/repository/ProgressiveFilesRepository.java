/*
 * Tracks pending or running uploads and downloads, grouped by parent directory. Each directory's
 * list is kept sorted by cloud path and then action, so a binary search finds duplicates. Each
 * directory can have one weakly held listener, notified on every add or remove there; entries
 * whose listener has been collected are pruned on lookup. The map accesses that read or change
 * state are synchronized on this instance.
 */
package jp.co.ralmevia.ozziocloud.cloud.repository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.core.util.Log;

/**
 * CloudのUpload/Downloadで、現在未完了の（つまり進行中、または待機中）の項目の保持・取得・削除をサービスします。
 * また、クラウドにおけるファイルディレクトリの遷移、削除など、ファイルが順当な状態でなくなった場合の後処理は別途対応してください。
 *
 */
public class ProgressiveFilesRepository {

	public static interface OnRepositoryChangedListener {
		/** リポジトリへの登録が行われたときに呼び出されます。 */
		void onProgressiveFileRegister();

		/** リポジトリからの削除が行われたときに呼び出されます。 */
		void onProgressiveFileUnregister();
	}

	private final Map<String, List<ProgressiveFile>> mDirFilesMap = new HashMap<String, List<ProgressiveFile>>();
	private final Map<String, WeakReference<OnRepositoryChangedListener>> mDirListenerMap = new HashMap<String, WeakReference<OnRepositoryChangedListener>>();
	/**
	 * Orders by cloud path first and breaks ties with the action's compareTo, so the same path
	 * with two different actions gives two distinct entries.
	 */
	private final Comparator<? super ProgressiveFile> mPathAndActionComparator = new Comparator<ProgressiveFile>() {

		@Override
		public int compare(ProgressiveFile object1, ProgressiveFile object2) {
			int result = object1.getCloudPath().compareTo(object2.getCloudPath());
			if (result == 0)
				result = object1.getAction().compareTo(object2.getAction());
			return result;
		}
	};

	public synchronized boolean put(ProgressiveFile file) {
		String dir = file.getParentDir();
		Log.d(getClass(), "put:" + dir);
		List<ProgressiveFile> files = ensureList(dir);
		// find re-sorts the list before each search, so the binary search holds even if element
		// order has changed.
		int binarySearch = find(files, file);
		if (binarySearch >= 0) {
			Log.w(getClass(), "Already registered!: " + file.getCloudPath());
			return false;
		}
		// A miss returns -(insertion point) - 1; for example, -3 means insert at index 2, which
		// keeps the list sorted.
		files.add((-binarySearch - 1), file);
		OnRepositoryChangedListener listener = getListener(dir);
		if (listener != null)
			listener.onProgressiveFileRegister();
		return true;
	}

	public synchronized void remove(ProgressiveFile file) {
		String dir = file.getParentDir();
		List<ProgressiveFile> files = ensureList(dir);
		// Removal uses ProgressiveFile.equals rather than the comparator, and the listener is
		// notified only if an element was actually removed.
		if (files.remove(file)) {
			OnRepositoryChangedListener listener = getListener(dir);
			if (listener != null)
				listener.onProgressiveFileUnregister();
		}
	}

	public synchronized boolean contains(ProgressiveFile file) {
		String dir = file.getParentDir();
		// Looking up an unknown directory leaves an empty list registered for it.
		List<ProgressiveFile> files = ensureList(dir);
		return find(files, file) >= 0;
	}

	private OnRepositoryChangedListener getListener(String dir) {
		WeakReference<OnRepositoryChangedListener> ref = mDirListenerMap.get(dir);
		if (ref == null)
			return null;
		OnRepositoryChangedListener listener = ref.get();
		// A listener that has been garbage-collected has its map entry dropped here.
		if (listener == null)
			mDirListenerMap.remove(dir);
		return listener;
	}

	private int find(List<ProgressiveFile> files, ProgressiveFile searchFile) {
		Collections.sort(files, mPathAndActionComparator);
		return Collections.binarySearch(files, searchFile,
				mPathAndActionComparator);
	}

	public synchronized void clear(String parentDirPath) {
		ensureList(parentDirPath).clear();
		// Also drops that directory's listener, so it must be registered again to receive further
		// notifications.
		mDirListenerMap.remove(parentDirPath);
	}

	/** このメソッドは、リスナーもクリアします。 */
	public synchronized void clear() {
		mDirFilesMap.clear();
		mDirListenerMap.clear();
	}

	public List<ProgressiveFile> listFiles(String dir) {
		// Creates an empty list for unknown directories; the returned list is a snapshot and
		// does not reflect later changes.
		synchronized (this) {
			List<ProgressiveFile> list = ensureList(dir);
			return Collections.unmodifiableList(new ArrayList<ProgressiveFile>(list));
		}
	}

	public void remove(String cloudFilePath, ProgressiveAction action) {
		// Matches the stored entry by equality with a new ProgressiveFile built from the path and
		// action.
		remove(new ProgressiveFile(cloudFilePath, action));
	}

	/**
	 * リポジトリの登録・削除を表すリスナーを登録します。
	 * リポジトリに変化があるたびにonProgressiveFileRegister/Unregisterが呼び出されます。
	 * 
	 * @param dirPath 監視したいファイルのdirのパスです。
	 *            このディレクトリ直下のリスナー呼び出しが起きるので、下層のものは考慮されません。
	 * @param listener 通知を受けるためのリスナーです。弱参照で処理されます。
	 */
	public synchronized void putListener(String dirPath,
			OnRepositoryChangedListener listener) {
		Log.d(getClass(), "putListener:" + dirPath);
		// Replaces any earlier listener for the same directory; only one is kept per directory.
		mDirListenerMap.put(dirPath, new WeakReference<OnRepositoryChangedListener>(
				listener));
	}

	public synchronized void removeListener(String dirPath) {
		mDirListenerMap.remove(dirPath);
	}

	/**
	 * A new LinkedList is created and stored for each directory not seen before; the nested
	 * synchronized call reenters the same monitor.
	 */
	private synchronized List<ProgressiveFile> ensureList(String dir) {
		List<ProgressiveFile> list = mDirFilesMap.get(dir);
		if (list == null) {
			list = new LinkedList<ProgressiveFile>();
			mDirFilesMap.put(dir, list);
		}
		return list;
	}

	public int getCount() {
		synchronized (this) {
			int count = 0;
			// Sums the entries across every directory, including empty lists left behind by
			// lookups.
			for (List<ProgressiveFile> files : mDirFilesMap.values())
				count += files.size();
			return count;
		}
	}

	public List<ProgressiveFile> listAllFiles() {
		ArrayList<ProgressiveFile> retList = new ArrayList<ProgressiveFile>();
		synchronized (this) {
			// Copies entries from every directory into one list; the order across directories
			// follows HashMap iteration and is not sorted.
			for (List<ProgressiveFile> files : mDirFilesMap.values())
				retList.addAll(files);
		}
		return retList;
	}

}
