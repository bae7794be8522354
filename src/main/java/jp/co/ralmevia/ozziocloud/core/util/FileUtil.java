/*
 * Copies between files and streams and reads whole files by opening buffered file streams, passing
 * the byte work to StreamUtil and closing only the streams it opened. The boolean copy methods log
 * failures and return false, while the listener variants throw IOException. The delete methods
 * empty a directory before deleting it, since a non-empty directory cannot be deleted.
 */
package jp.co.ralmevia.ozziocloud.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * ファイルを操作するユーティリティクラス.
 */
public class FileUtil {

	/**
	 * out stays open and unflushed for the caller. The catch only sees src failing to open,
	 * because StreamUtil.duplicate reports copy errors by returning false.
	 */
	public static boolean duplicate(File src, OutputStream out) {
		InputStream in = null;
		try {
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				return StreamUtil.duplicate(in, out);
			} catch (IOException e) {
				Log.e(FileUtil.class, "", e);
			}
			return false;
		} finally {
			StreamUtil.closeNoThrow(in);
		}
	}

	/**
	 * A cancel from the listener ends the copy early and returns normally, just as a full copy
	 * does.
	 */
	public static void duplicate(File src, OutputStream out, StreamUtil.OnDuplicateProgressListener listener) throws IOException {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			StreamUtil.duplicate(in, out, listener);
		} finally {
			StreamUtil.closeNoThrow(in);
		}
	}

	public static boolean duplicate(InputStream in, File dst) {
		OutputStream out = null;
		try {
			try {
				// Creates or truncates dst. Closing out in the finally flushes the buffer, and any
				// error raised there is swallowed.
				out = new BufferedOutputStream(new FileOutputStream(dst));
				return StreamUtil.duplicate(in, out);
			} catch (IOException e) {
				Log.e(FileUtil.class, "", e);
			}
			return false;
		} finally {
			StreamUtil.closeNoThrow(out);
		}
	}

	public static void duplicate(InputStream in, File dst, StreamUtil.OnDuplicateProgressListener listener) throws IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(dst));
			StreamUtil.duplicate(in, out, listener);
		} finally {
			StreamUtil.closeNoThrow(out);
		}
	}

	public static boolean duplicate(File src, File dst) {
		InputStream in = null;
		try {
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				return duplicate(in, dst);
			} catch (IOException e) {
				Log.e(FileUtil.class, "", e);
			}
			return false;
		} finally {
			StreamUtil.closeNoThrow(in);
		}
	}

	public static byte[] read(File file) throws FileNotFoundException {
		// The file is opened before the try, so a FileNotFoundException leaves nothing to close. A
		// failed read returns null.
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			return StreamUtil.read(in);
		} finally {
			StreamUtil.closeNoThrow(in);
		}
	}
	
	public static String readAsString(File file) throws FileNotFoundException {
		return readAsString(file.getAbsolutePath());
	}

	public static String readAsString(String pathname) throws FileNotFoundException {
		InputStream in = new BufferedInputStream(new FileInputStream(pathname));
		try {
			// Decoded with the platform default charset; returns null if the read fails.
			return StreamUtil.readAsString(in);
		} finally {
			StreamUtil.closeNoThrow(in);
		}
	}

	/**
	 * ディレクトリと、その中身も含めて存在するファイルを全て削除します。
	 * 
	 * @param file ディレクトリのファイル
	 * @param recursive 子ディレクトリも削除する場合にtrue
	 * @return 削除に成功した場合にtrue、
	 * ファイルが存在しなかった、あるいは削除に失敗した場合にfalse
	 */
	public static boolean deleteAll(File file, boolean recursive) {
		boolean result = false;
		if (file.exists()) {
			if (!file.isDirectory()) {
				result = file.delete();
			} else {
				// With recursive false, a non-empty subdirectory survives, so this directory stays
				// and false is returned.
				boolean succeeded = deleteAllChildren(file, recursive);
				if (succeeded && file.delete()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * ディレクトリの中身を全て削除します。
	 * ディレクトリでないファイルが指定された場合はそのファイルを削除します。
	 * 
	 * @param file ディレクトリを指定したファイル
	 * @param recursive 子ディレクトリも削除する場合にtrue
	 * @return 削除に成功した場合にtrue、
	 * ディレクトリが存在しなかった、あるいは削除に失敗した場合にfalse。
	 */
	public static boolean deleteAllChildren(File file, boolean recursive) {
		boolean result = true;
		if (!file.exists()) {
			result = false;
		} else if (!file.isDirectory()) {
			result = file.delete();
		} else {
			// A null here comes from an I/O error and keeps result true with nothing deleted.
			File[] files = file.listFiles();
			if (files != null) {
				int failCount = 0;
				for (File f : files) {
					// Failures are counted so that every entry is still tried. For example, a file
					// plus a non-empty subdirectory with recursive false deletes the file, counts
					// one failure and returns false.
					if (recursive && f.isDirectory()) {
						if (!deleteAllChildren(f, recursive)) {
							failCount++;
						}
					}
					if (!f.delete()) {
						failCount++;
					}
				}
				if (failCount != 0) {
					result = false;
				}
			}
		}
		return result;
	}
}
