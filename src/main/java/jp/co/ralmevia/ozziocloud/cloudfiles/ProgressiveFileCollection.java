/*
 * Groups tracked transfers by their action into lists created on first need, and answers whether
 * any list holds an entry.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressiveFileCollection {

	private final Map<ProgressiveAction, List<ProgressiveFile>> mFilesMap = new HashMap<ProgressiveAction, List<ProgressiveFile>>();

	public void add(List<ProgressiveFile> files) {
		for (ProgressiveFile file : files) {
			ensureList(file.getAction()).add(file);
		}
	}

	/**
	 * Creates and stores the list under the lock, so two threads asking for the same action get
	 * one shared list.
	 */
	private synchronized List<ProgressiveFile> ensureList(
			ProgressiveAction action) {
		List<ProgressiveFile> list = mFilesMap.get(action);
		if (list == null) {
			list = new ArrayList<ProgressiveFile>();
			mFilesMap.put(action, list);
		}
		return list;
	}

	public synchronized boolean isEmpty() {
		for (List<ProgressiveFile> files : mFilesMap.values()) {
			if (files != null && !files.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a read-only view of the live list, so it shows later additions; for an action never
	 * seen it first creates and stores an empty list.
	 */
	public List<ProgressiveFile> getList(ProgressiveAction action) {
		return Collections.unmodifiableList(ensureList(action));
	}
}
