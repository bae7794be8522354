/*
 * A FileInfo extended for list display, with an icon provider, a precomputed info line and a
 * checked flag for collect mode. Factories build folders without an info line and files with a
 * "size, datetime" line. Static helpers select items by type or find an item's position by path.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;

public class FileInfoItem extends FileInfo {
	final IconProvider iconProvider;
	public final String info;
	public boolean checked;

	protected FileInfoItem(FileInfo.Type type, String name, IconProvider iconProvider, String info) {
		super(type, name);
		this.iconProvider = iconProvider;
		this.info = info;
	}
	
	public void setDefaultIcon(ImageView targetView) {
		targetView.setImageResource(type.getResId());
		targetView.setImageLevel(type.getImageLevel());		
	}

	public void loadIcon(ImageView iconView) {
		if (iconProvider != null) {
			iconProvider.loadIcon(this, iconView);
		}
	}

	public static FileInfoItem createForManagedFolder(FileInfo.Type type, String name) {
		return new FileInfoItem(type, name, null, null);
	}
	
	public static FileInfoItem createForFolder(FileInfo.Type type, String name, IconProvider iconProvider) {
		return new FileInfoItem(type, name, iconProvider, null);
	}
	
	public static FileInfoItem createForFile(FileInfo.Type type, String name, IconProvider iconProvider, FileInfo info) {
		return new FileInfoItem(type, name, iconProvider, createInfo(info));
	}
	
	public static FileInfoItem createFromInfo(FileInfo info, IconProvider iconProvider) {
		FileInfoItem infoItem;
		// Folders get no icon provider and no info line, so loadIcon does nothing for them and the
		// adapter hides their info view.
		if (info.type.isDir()) {
			infoItem = createForFolder(info.type, info.name, null);
		} else {
			infoItem = createForFile(info.type, info.name, iconProvider, info);
		}
		infoItem.size = info.size;
		infoItem.path = info.path;
		infoItem.datetime = info.datetime;
		infoItem.file_no = info.file_no;
		infoItem.up_ok_flag = info.up_ok_flag;
		return infoItem;
	}

	public static List<FileInfoItem> collectFiles(FileInfoItem[] array, Type garbage) {
		ArrayList<FileInfoItem> list = new ArrayList<FileInfoItem>();
		for (FileInfoItem item : array) {
			if (item.type == garbage) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Returns the index of the first item whose path equals the source path, or -1; for the paths
	 * [a, b, b] and source b it returns 1.
	 */
	public static int findByPath(FileInfoItem[] array, FileInfoItem source) {
		int index = 0;
		for (FileInfoItem item : array) {
			if (item.path.equals(source.path)) {
				return index;
			}
			index++;
		}
		return -1;
	}
	
	protected static String createInfo(FileInfo info) {
		return info.getFormattedSize() + ", " + info.getFormattedDatetime();
	}
}
