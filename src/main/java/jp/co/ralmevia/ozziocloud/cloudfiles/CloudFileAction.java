/*
 * Supplies the menu actions offered for a cloud item, each pairing a menu id with a label string
 * and an icon drawable resource. getActionsFor chooses one of five preset arrays by item type and,
 * for files and ordinary folders, by whether share links are enabled. Folders never get download,
 * and trash gets delete, restore and property.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;

public class CloudFileAction {

	private final int mId;
	private final int mLabel;
	private final int mDrawable;

	private CloudFileAction(int id, int label, int drawable) {
		mId = id;
		mLabel = label;
		mDrawable = drawable;
	}

	public int getId() {
		return mId;
	}

	public int getLabel() {
		return mLabel;
	}

	public int getDrawable() {
		return mDrawable;
	}

	/**
	 * Returns a shared array, not a copy, so callers in the same case get one instance.
	 */
	public static CloudFileAction[] getActionsFor(FileInfo.Type fileInfoType) {
		if (fileInfoType == FileInfo.Type.TRASHCAN) {
			return ActionsHolder.GARBAGE_ACTIONS;
		}
		if (fileInfoType.isDir()) {
			// Category folders are rejected with an exception rather than given an empty array, so
			// callers must keep them out.
			if (fileInfoType.isCategoryDir()) {
				throw new IllegalArgumentException(
						"Category Folders have no aciton.");
			}
			// The share-link permission is read on each call through a new helper instance; when
			// it is off, SHARE is left out.
			return ContractPermissionHelper.newInstance().isEnabledShareLink() ? ActionsHolder.FOLDER_ACTIONS
					: ActionsHolder.FOLDER_ACTIONS_NO_SHARE_LINK;
		}
		return ContractPermissionHelper.newInstance().isEnabledShareLink() ? ActionsHolder.FILE_ACTIONS
				: ActionsHolder.FILE_ACTIONS_NO_SHARE_LINK;
	}

	/**
	 * Its statics are built when the class is first used, and each action instance is shared by
	 * every array listing it.
	 */
	private static class ActionsHolder {

		private static final CloudFileAction SHARE = new CloudFileAction(
				R.id.menu_share, R.string.action_share, R.drawable.ic_menu_share);
		private static final CloudFileAction DELETE = new CloudFileAction(
				R.id.menu_delete, R.string.action_delete,
				R.drawable.ic_menu_delete);
		private static final CloudFileAction RENAME = new CloudFileAction(
				R.id.menu_rename, R.string.action_rename,
				R.drawable.ic_menu_rename);
		private static final CloudFileAction MOVE = new CloudFileAction(
				R.id.menu_move, R.string.action_move, R.drawable.ic_menu_move);
		private static final CloudFileAction DOWNLOAD = new CloudFileAction(
				R.id.menu_download, R.string.action_download,
				R.drawable.ic_menu_download);
		private static final CloudFileAction PROPERTY = new CloudFileAction(
				R.id.menu_property, R.string.action_property,
				R.drawable.ic_menu_property);
		private static final CloudFileAction RESTORE = new CloudFileAction(
				R.id.menu_restore, R.string.action_restore,
				R.drawable.ic_menu_restore);

		public static final CloudFileAction[] FILE_ACTIONS = new CloudFileAction[] {
				SHARE, DELETE, RENAME, MOVE, DOWNLOAD, PROPERTY };
		public static final CloudFileAction[] FILE_ACTIONS_NO_SHARE_LINK = new CloudFileAction[] {
				DELETE, RENAME, MOVE, DOWNLOAD, PROPERTY };
		public static final CloudFileAction[] FOLDER_ACTIONS = new CloudFileAction[] {
				SHARE, DELETE, RENAME, MOVE, PROPERTY };
		public static final CloudFileAction[] FOLDER_ACTIONS_NO_SHARE_LINK = new CloudFileAction[] {
				DELETE, RENAME, MOVE, PROPERTY };
		public static final CloudFileAction[] GARBAGE_ACTIONS = new CloudFileAction[] {
				DELETE, RESTORE, PROPERTY };
	}
}
