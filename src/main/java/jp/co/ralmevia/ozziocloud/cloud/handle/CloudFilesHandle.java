/*
 * Declares the cloud storage file operations: storage status, listing, transfers, and file
 * management. Listings come in several forms: FileInfo entries, raw StorageFile records, entries
 * that include not-yet-uploaded files, and in-flight ProgressiveFile items. Downloads and uploads
 * report completion, progress, cancellation and errors through listener callbacks. cancelUpload
 * and cancelDownload select a transfer by file name. Mutating operations return a
 * CloudFilesResult, and validateNewFileName checks a proposed name against a path.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.StorageStatus;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.data.StorageFile;

public interface CloudFilesHandle {
	
	StorageStatus getStorageStatus();
	
	List<FileInfo> listFiles();

	List<FileInfo> listFiles(String path);

	List<StorageFile> listRawFiles(String path);

	List<FileInfo> listFilesWithUnUploadFile(String path);

	List<ProgressiveFile> listProgressiveFiles(String path);

	/**
	 * The varargs names are checked against in-progress items of the given action kind.
	 */
	boolean containsProgressiveFile(ProgressiveAction action, String... fileNames);

	void download(String srcPath, File destPath,
			OnDownloadListener callback);
	Bitmap downloadAsBitmap(String srcPath) ;
	
	/**
	 * A download reports its outcome through these callbacks; progress carries the file name, the
	 * count so far, the total and a speed.
	 */
	public static interface OnDownloadListener {
		void onDownloadComplete();
		
		void onDownloadCancel();
		
		void onDownloadProgress(String fileName, long count, long total, float speed);
		
		void onDownloadError(Throwable tr);
		
	}
	
	void upload(File newFile, String path, OnUploadListener callback);
	
	void cancelUpload(String fileName);
	
	void cancelDownload(String fileName);
	
	/**
	 * This mirrors OnDownloadListener for uploads, with the same progress arguments.
	 */
	public static interface OnUploadListener {
		
		void onUploadComplete();
		
		void onUploadProgress(String fileName, long count, long total,
				float speed);
		
		void onUploadError(Throwable tr);
		
		void onUploadCancel();
		
	}
	

	CloudFilesResult dispose(String fileName);

	CloudFilesResult disposeAndBurn(String fileName);

	CloudFilesResult rename(String oldName, String newName);

	CloudFilesResult move(String oldName, String newDir);

	CloudFilesResult mkdir(String folderName) ;
	
	ValidateResult validateNewFileName(String path, String newName);
}
