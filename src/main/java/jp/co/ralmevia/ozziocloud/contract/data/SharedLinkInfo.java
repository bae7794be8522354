/*
 * Maps a directory flag to a share type code: true gives 2 (folder) and false gives 1 (file).
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class SharedLinkInfo {

	public static final int TYPE_FILE = 1;
	public static final int TYPE_FOLDER = 2;

	public static int getType(boolean isDir) {
		return isDir ? TYPE_FOLDER : TYPE_FILE;
	}
}
