/*
 * Caches directory listings in memory, indexing every file by its own path and each listing by its
 * directory path. Both maps are updated under one lock.
 */
package jp.co.ralmevia.ozziocloud.cloud.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.data.FileInfo;

public class CloudFilesListRepository {

	private final Map<String, FileInfo> mPathToInfoMap = new HashMap<String, FileInfo>();
	private final Map<String, List<FileInfo>> mParentChildrenMap = new HashMap<String, List<FileInfo>>();
	private final Object mPathToInfoSync = new Object();

	public void putLatest(String cloudDirPath, List<FileInfo> files) {
		synchronized (mPathToInfoSync) {
			// Paths that have left a directory's listing stay in the path map, because a new
			// listing never removes old entries.
			for (FileInfo info : files)
				mPathToInfoMap.put(info.path, info);
			// Copying the list means later changes to the caller's list do not affect the stored
			// listing.
			mParentChildrenMap.put(cloudDirPath, new ArrayList<FileInfo>(files));
		}
	}

	public FileInfo getFileInfoByPath(String cloudFilePath) {
		synchronized (mPathToInfoSync) {
			return mPathToInfoMap.get(cloudFilePath);
		}
	}

}
