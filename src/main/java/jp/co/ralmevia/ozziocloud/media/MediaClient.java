/*
 * Contract for the device-media side of the app: which camera photos count as uploaded, copying
 * and opening files, working folders, icon providers and the path to show for a FileInfo.
 * DIRNAME_FOR_SHARE names the external folder that copies for sharing go into.
 */
package jp.co.ralmevia.ozziocloud.media;

import java.io.File;
import java.util.List;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;

public interface MediaClient {
	String DIRNAME_FOR_CAMERA = "Camera";

	String DIRNAME_FOR_GALLERY = "Gallery";

	String DIRNAME_FOR_SHARE = "Share";

	List<File> listCameraUploadedFiles();

	List<File> listCameraNonUploadedFiles();

	/**
	 * Moves the cutoff that separates listCameraUploadedFiles from listCameraNonUploadedFiles.
	 */
	void putCameraLastUploaded(File file);

	/** Shareフォルダにコピーします。 */
	File copyMediaToShare(File mediaFile);

	IconProvider getIconProvider();

	IconProvider getIconProvider(String locaLDirPath);

	void addToGallery(File publicFile);

	File getFileToUpload(String prefix, String fileName);

	File getFileToShare(String prefix, String fileName);

	void setUpNoMediaForScanner();

	/** 外部Appで開きます。 */
	void openInAnotherApp(File fileToOpen, String action);

	boolean isDebuggingViewMedia();

	String getMediaFilePath(FileInfo fi);
}
