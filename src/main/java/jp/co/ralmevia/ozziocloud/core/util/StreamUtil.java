/*
 * Copies an InputStream into an OutputStream in 8192-byte chunks. One variant reports failure as
 * false, the other throws and accepts an optional progress listener. read and readAsString build
 * on the boolean copy. No copy method closes either stream, so closeNoThrow is left to callers.
 */
package jp.co.ralmevia.ozziocloud.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * {@link InputStream}と{@link OutputStream}のユーティリティクラス.
 */
public class StreamUtil {

	/**
	 * 0x2000 is 8192 bytes, which is also the initial capacity of read's buffer.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 0x2000;

	public static interface OnDuplicateProgressListener {

		public void onDuplicateProgress(int progress);

		public boolean isCanceled();
	}

	public static void closeNoThrow(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignore) {
			}
		}
	}

	public static void closeNoThrow(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignore) {
			}
		}
	}

	public static boolean duplicate(InputStream in, OutputStream out) {
		boolean result = false;
		try {
			final byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
			int read;
			while ((read = in.read(buff)) >= 0) {
				out.write(buff, 0, read);
			}
			result = true;
		} catch (IOException e) {
			Log.d(StreamUtil.class, "", e);
		}
		return result;
	}

	public static void duplicate(InputStream in, OutputStream out, OnDuplicateProgressListener listener) throws IOException {
		final byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
		int read;
		while ((read = in.read(buff)) >= 0) {
			out.write(buff, 0, read);
			if (listener != null) {
				if (listener.isCanceled()) {
					break;
				}
				// Cancel is checked after the write, so the last chunk is kept but not reported.
				// progress gets that chunk's byte count, not a running total.
				listener.onDuplicateProgress(read);
			}
		}
	}

	public static byte[] read(InputStream in) {
		byte[] result = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
		if (duplicate(in, out)) {
			try {
				out.flush();
			} catch (IOException e) {
				Log.d(StreamUtil.class, "", e);
				return result;
			}
			result = out.toByteArray();
		}
		return result;
	}
	
	public static String readAsString(InputStream in) {
		final byte[] bytes = read(in);
		// Decodes with the platform default charset.
		return bytes == null ? null : new String(bytes);
	}
}
