/*
 * Resolves file paths to FileNumber values through a PathResolverImpl for live paths, and
 * separately records entries for deleted paths. A recycled entry is stored under the path joined
 * to its delete timestamp. A second map keeps each path's timestamps in insertion order, so
 * several deletions of one path can be found again. The recycle methods all synchronize on one
 * lock so the two maps change together, while the live-path methods only delegate and take no lock
 * here.
 */
package jp.co.ralmevia.zettamedia.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import jp.co.ralmevia.zettamedia.data.FileNumber;
import jp.co.ralmevia.zettamedia.data.FilePath;

public class ZettaMediaPathManager {
	
	private final PathResolverImpl pathResolver;
	private final Map<String, FileNumber> pathResolverForRecycle;
	/**
	 * Each value set is a LinkedHashSet, so lookups return numbers in the order the timestamps
	 * were first inserted.
	 */
	private final Map<String, Set<Long>> pathDeleteTimestampMap = new HashMap<String, Set<Long>>();
	/**
	 * Guards both recycle maps, since the plain HashMaps are not thread-safe on their own.
	 */
	private final Object lockForRecycle = new Object();

	public ZettaMediaPathManager(FileNumber rootNumber, NetworkQueryClient networkQueryClient) {
		this.pathResolver = new PathResolverImpl(rootNumber, networkQueryClient);
		this.pathResolverForRecycle = new HashMap<String, FileNumber>();
	}
	
	public FileNumber resolve(String filePath, ZettaMediaPathResolver.Policy policy) {
		return pathResolver.resolve(filePath, policy);
	}
	
	public FileNumber removeCache(String filePath) {
		return pathResolver.removeCache(filePath);
	}
	
	public void clearCache() {
		pathResolver.clearCache();
	}
	
	public void insert(String filePath, NetworkQueryClient.NetworkFile networkFile) {
		pathResolver.insert(filePath, networkFile);
	}
	
	public Set<FileNumber> resolveForRecycle(String filePath) {
		synchronized (lockForRecycle) {
			Set<Long> deleteTimestamps = pathDeleteTimestampMap.get(filePath);
			if (deleteTimestamps == null || deleteTimestamps.isEmpty()) {
				return Collections.emptySet();
			}
			Set<FileNumber> ret = new LinkedHashSet<FileNumber>();
			for (long deleteTimestamp : deleteTimestamps) {
				FileNumber number = pathResolverForRecycle.get(genPathForRecycle(filePath, deleteTimestamp));
				ret.add(number);
			}
			return ret;
		}
	}
	
	public Set<FileNumber> removeCacheForRecycle(String filePath) {
		synchronized (lockForRecycle) {
			// Removing the timestamp set first, then each derived key, clears every recycle entry
			// for this path from both maps.
			Set<Long> deleteTimestamps = pathDeleteTimestampMap.remove(filePath);
			if (deleteTimestamps == null || deleteTimestamps.isEmpty()) {
				return Collections.emptySet();
			}
			Set<FileNumber> ret = new LinkedHashSet<FileNumber>();
			for (long deleteTimestamp : deleteTimestamps) {
				FileNumber number = pathResolverForRecycle.remove(genPathForRecycle(filePath, deleteTimestamp));
				ret.add(number);
			}
			return ret;
		}
	}
	
	public void clearCacheForRecycle() {
		synchronized (lockForRecycle) {
			pathResolverForRecycle.clear();
			pathDeleteTimestampMap.clear();
		}
	}
	
	public void insertForRecycle(String filePath, long deleteTimestamp, NetworkQueryClient.NetworkFile networkFile) {
		synchronized (lockForRecycle) {
			Set<Long> list = pathDeleteTimestampMap.get(filePath);
			if (list == null) {
				list = new LinkedHashSet<Long>();
				pathDeleteTimestampMap.put(filePath, list);
			}
			// Re-inserting an existing timestamp leaves the set unchanged, but the put below
			// replaces the stored FileNumber.
			list.add(deleteTimestamp);
			final FileNumber fileNumber = new FileNumber(
					new FilePath(filePath, networkFile.getName(), FilePath.State.VALID),
					networkFile.getFileNumber(),
					null,
					networkFile.isDir());
			pathResolverForRecycle.put(genPathForRecycle(filePath, deleteTimestamp), fileNumber);
		}
	}
	
	protected ZettaMediaPathResolver getResolver() {
		return pathResolver;
	}
	
	/**
	 * Plain concatenation with no separator: path /dir/x with timestamp 42 gives the key /dir/x42.
	 */
	protected static String genPathForRecycle(String filePath, long deleteTimestamp) {
		return filePath + deleteTimestamp;
	}
}
