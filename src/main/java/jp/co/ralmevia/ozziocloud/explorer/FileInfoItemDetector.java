/*
 * Finds items by exact name. It sorts a copy of the given array with a comparator, so the caller's
 * order stays the same, and then does a binary search with the same comparator.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import java.util.Arrays;
import java.util.Comparator;

import jp.co.ralmevia.ozziocloud.data.FileInfo;

public class FileInfoItemDetector {
	private final FileInfoItem[] mItems;
	private final Comparator<FileInfoItem> mComparator;

	protected FileInfoItemDetector(FileInfoItem[] items, Comparator<FileInfoItem> comparator) {
		mItems = Arrays.asList(items).toArray(new FileInfoItem[items.length]);
		mComparator = comparator;
		Arrays.sort(mItems, mComparator);
	}
	
	public static FileInfoItemDetector createForName(FileInfoItem[] items) {
		return new FileInfoItemDetector(items, ComparatorHolder.NAME);
	}

	public FileInfoItem detect(String targetName) {
		// The probe item carries only the target name; its type does not affect the name
		// comparison. When several items share a name, which one is returned is not defined.
		int indexOf = Arrays.binarySearch(mItems, new FileInfoItem(FileInfo.Type.FILE_UNKNOWN, targetName, null, null), mComparator);
		return indexOf >= 0 ? mItems[indexOf] : null;
	}
	
	protected static class ComparatorHolder {
		public final static Comparator<FileInfoItem> NAME = new NameComparator();
	}

	static class NameComparator implements Comparator<FileInfoItem> {
		@Override
		public int compare(FileInfoItem lhs, FileInfoItem rhs) {
			return lhs.name.compareTo(rhs.name);
		}
	}
}
