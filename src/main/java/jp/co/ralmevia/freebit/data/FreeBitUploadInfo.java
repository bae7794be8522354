/*
 * Describes a file to upload and how its path and name are sent. The Builder fills in one instance
 * step by step, and the encode flag decides whether the path and filename go out URL-encoded.
 */
package jp.co.ralmevia.freebit.data;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FreeBitUploadInfo {
	
	/**
	 * 512 KiB (524288 bytes) per request; 10 GiB (10737418240 bytes) per file.
	 */
	public static final int MAX_UPLOAD_BLOCK_SIZE = 512 * 1024;
	public static final long MAX_UPLOAD_SIZE = 10L * 1024L * 1024L * 1024L;
	
	public static final String CONFLICTMODE_ABORT = "abort";
	public static final String CONFLICTMODE_CHECK = "check";
	public static final String CONFLICTMODE_OVERWRITE = "overwrite";
	
	public String path;
	public long totalsize;
	public String devid;
	public String filename;
	/**
	 * Stays the conflict mode unless setConflictMode changes it.
	 */
	public String conflictmode = CONFLICTMODE_OVERWRITE;
	public boolean encode;
	
	/**
	 * With encode set, URLEncoder form encoding turns "/a b" into "%2Fa+b", and getPathMimeType
	 * switches to application/x-www-form-urlencoded to match.
	 */
	public String getPathAsParameter() {
		return encode ? encodeURL(path) : path;
	}
	
	public String getPathMimeType() {
		return encode ? "application/x-www-form-urlencoded" : "text/plain";
	}
	
	public String getFileNameAsParameter() {
		return encode ? encodeURL(filename) : filename;
	}
	
	private static String encodeURL(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
	
	public static class Builder {
		private final FreeBitUploadInfo mUploadInfo = new FreeBitUploadInfo();
		
		public Builder setPath(String path) {
			mUploadInfo.path = path;
			
			return this;
		}
		
		public Builder setFileName(String fileName) {
			mUploadInfo.filename = fileName;
			
			return this;
		}
		
		/**
		 * Splits the path with java.io.File: "/docs/a.txt" gives path "/docs" and filename
		 * "a.txt". fullPath must contain a parent directory, since getParentFile() returns null
		 * for a bare name such as "a.txt".
		 */
		public Builder setFullPath(String fullPath) {
			File file = new File(fullPath);
			
			mUploadInfo.path = file.getParentFile().getPath();
			mUploadInfo.filename = file.getName();
			
			return this;
		}
		
		public Builder setDevId(String devId) {
			mUploadInfo.devid = devId;
			
			return this;
		}
		
		public Builder setTotalSize(long totalSize) {
			mUploadInfo.totalsize = totalSize;
			
			return this;
		}
		
		public Builder setConflictMode(String conflictMode) {
			mUploadInfo.conflictmode = conflictMode;
			
			return this;
		}
		
		public Builder setEncode(boolean encode) {
			mUploadInfo.encode = encode;
			
			return this;
		}
		
		/**
		 * Returns the builder's own instance, not a copy, so later setter calls still change it.
		 */
		public FreeBitUploadInfo getRaw() {
			return mUploadInfo;
		}
	}
}
