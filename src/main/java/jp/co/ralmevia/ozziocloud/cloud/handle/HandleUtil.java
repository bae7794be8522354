/*
 * Converts a storage-layer StorageFile into the app's FileInfo by choosing a type and copying the
 * date, size, path, number and upload-flag fields through the builder.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.storage.data.StorageFile;

 final class HandleUtil {
	
	public static FileInfo toFileInfo(StorageFile storageFile) {
		// Directories always become FOLDER_NORMAL whatever their name; only regular files are
		// typed by extension.
		FileInfo.Type fileType;
		if (storageFile.isDir()) {
			fileType = FileInfo.Type.FOLDER_NORMAL;
		} else {
			fileType = FileInfo.findTypeByExt(storageFile.fileName);
		}
		
		return new FileInfo.Builder(fileType, storageFile.fileName)
			.setDateTime(storageFile.datetime)
			.setSize(storageFile.size)
			.setPath(storageFile.path)
			.setFileNo(storageFile.file_no)
			.setUpOkFlag(storageFile.up_ok_flag)
			.getRaw();
		
		
	}
	
}
