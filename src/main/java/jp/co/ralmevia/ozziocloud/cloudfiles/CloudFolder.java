/*
 * Handles slash-separated cloud paths and the fixed top-level category folders under the root. The
 * path helpers add or strip one trailing separator, which lets a prefix test tell a subfolder from
 * a sibling with a longer name. MainCategory ties each category to a Japanese display expression,
 * a path segment and a FileInfo.Type, and its array helpers keep output order equal to input
 * order.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles;

import jp.co.ralmevia.ozziocloud.data.FileInfo;

public class CloudFolder {

	public static final String ROOT = "/";
	public static final String PATH_SEPARATOR = "/";

	/**
	 * Adds the separator only when missing, so "/a" and "/a/" both give "/a/".
	 */
	public static String terminateBySeparator(String path) {
		if (!path.endsWith(PATH_SEPARATOR)) {
			path += PATH_SEPARATOR;
		}
		return path;
	}

	/**
	 * Removes at most one separator: "/a//" gives "/a/", and ROOT gives an empty string.
	 */
	public static String stripTerminatedSeparator(String path) {
		return path.endsWith(PATH_SEPARATOR) ? path.substring(0,
				path.length() - 1) : path;
	}

	/**
	 * True when the destination is the source or inside it: "/a/b" into "/a/b/c" tests "/a/b/"
	 * against "/a/b/c/", true, while a destination of "/a/bc" gives false.
	 */
	public static boolean isUnavailableToMove(String srcPath, String dstPathToDir) {
		String src = terminateBySeparator(srcPath);
		String dst = terminateBySeparator(dstPathToDir);
		return dst.startsWith(src);
	}

	/**
	 * SYNC gives "/Sync".
	 */
	public static String getAbsolutePath(MainCategory category) {
		return ROOT + category.getPathName();
	}

	public enum MainCategory {

		SYNC("Sync", "Sync"), DESKTOP("デスクトップ", "Desktop"), DOCUMENTS(
				"ドキュメント", "Documents"), PICTURES("写真", "Photos"), CAMERA_UPLOADS(
				"カメラアップロード", "CameraUpload"), MUSIC("音楽", "Music"), MOVIES(
				"動画", "Movies"), USERS("ユーザ指定フォルダ", "UserFolder"), WEBTRUNK(
				"Webトランク", "WebTrunk"), TRASHCAN("ごみ箱", "Trash");

		private final String mExpression;
		private final String mPathName;

		private MainCategory(String expression, String pathName) {
			mExpression = expression;
			mPathName = pathName;
		}

		public String getExpression() {
			return mExpression;
		}

		public static String[] getExpressions() {
			return getExpressions(values());
		}

		/**
		 * Matches the display text, not the path name, and returns null when nothing matches.
		 */
		public static MainCategory findByExpression(String expression) {
			for (MainCategory category : values()) {
				if (category.mExpression.equals(expression)) {
					return category;
				}
			}
			return null;
		}

		public FileInfo.Type getFileInfoType() {
			return getFileType(this);
		}

		public static FileInfo.Type[] getFileInfoTypes() {
			return getFileInfoTypes(values());
		}

		/**
		 * Drops the last declared constant, TRASHCAN, so 10 categories give 9 destinations; this
		 * relies on TRASHCAN staying last.
		 */
		public static MainCategory[] valuesForCopyDestiny() {
			final MainCategory[] values = values();
			final MainCategory[] valuesForDestiny = new MainCategory[values.length - 1];
			System.arraycopy(values, 0, valuesForDestiny, 0,
					values.length - 1);
			return valuesForDestiny;
		}

		public static String[] getExpressions(MainCategory[] categories) {
			final String[] expressions = new String[categories.length];
			int i = 0;
			for (final MainCategory category : categories) {
				expressions[i++] = category.mExpression;
			}
			return expressions;
		}

		public static FileInfo.Type[] getFileInfoTypes(
				MainCategory[] categories) {
			final FileInfo.Type[] types = new FileInfo.Type[categories.length];
			int i = 0;
			for (final MainCategory category : categories) {
				types[i++] = getFileType(category);
			}
			return types;
		}

		public static FileInfo.Type getFileType(MainCategory category) {
			FileInfo.Type type;
			// Every declared constant has a case, so none of them reaches the FOLDER_NORMAL
			// default.
			switch (category) {
			case SYNC:
				type = FileInfo.Type.FOLDER_SYNC;
				break;
			case DOCUMENTS:
				type = FileInfo.Type.FOLDER_DOCUMENTS;
				break;
			case MOVIES:
				type = FileInfo.Type.FOLDER_MOVIES;
				break;
			case MUSIC:
				type = FileInfo.Type.FOLDER_MUSIC;
				break;
			case PICTURES:
				type = FileInfo.Type.FOLDER_PICTURES;
				break;
			case USERS:
				type = FileInfo.Type.FOLDER_USERS;
				break;
			case WEBTRUNK:
				type = FileInfo.Type.FOLDER_WEBTRUNK;
				break;
			case TRASHCAN:
				type = FileInfo.Type.TRASHCAN;
				break;
			case CAMERA_UPLOADS:
				type = FileInfo.Type.FOLDER_CAMERA_UPLOADS;
				break;
			case DESKTOP:
				type = FileInfo.Type.FOLDER_DESKTOP;
				break;
			default:
				type = FileInfo.Type.FOLDER_NORMAL;
				break;
			}
			return type;
		}

		public String getPathName() {
			return mPathName;
		}
	}
}
