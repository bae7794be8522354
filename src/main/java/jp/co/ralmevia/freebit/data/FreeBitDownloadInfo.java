/*
 * Holds the settings of a block-wise download: file key, path, start offset, total size and block
 * size, with a copy constructor that duplicates them.
 */
package jp.co.ralmevia.freebit.data;

public class FreeBitDownloadInfo {
	
	/**
	 * 1 MiB (1048576 bytes), used unless a block size is set.
	 */
	public static final int DOWNLOAD_BLOCK_SIZE_DEFAULT = 1024 * 1024;
	
	public String filekey;
	public int startposition;
	public long totalsize;
	public int blocksize = DOWNLOAD_BLOCK_SIZE_DEFAULT;

	public String path;

	public FreeBitDownloadInfo() {}
	
	public FreeBitDownloadInfo(String filekey, String path,
			int startposition, long totalsize, int blocksize) {
		this.filekey = filekey;
		this.path = path;
		this.startposition = startposition;
		this.totalsize = totalsize;
		this.blocksize = blocksize;
	}
	
	public FreeBitDownloadInfo(FreeBitDownloadInfo downloadInfo) {
		this(downloadInfo.filekey, downloadInfo.path, downloadInfo.startposition,
				downloadInfo.totalsize, downloadInfo.blocksize);
	}
	
}
