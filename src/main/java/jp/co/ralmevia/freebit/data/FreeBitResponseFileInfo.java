/*
 * Holds one page of a file listing with its paging counters.
 */
package jp.co.ralmevia.freebit.data;

import java.util.List;

public class FreeBitResponseFileInfo {
	public static class Info {
		public int pages;
		public int allitems;
		public int page;
	}
	
	public Info info;
	public List<FreeBitFileInfo> items;
	public String action;
	
	public boolean hasItem() {
		return items != null && !items.isEmpty();
	}
	
	/**
	 * True while page < pages, for example page 2 of 3; info must be set.
	 */
	public boolean hasMore() {
		return info.page < info.pages;
	}
}
