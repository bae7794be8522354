/*
 * Reads a remote file in consecutive byte ranges through the thin client. beginFileRead sets the
 * start offset, and each nextFileRead requests up to blockSize bytes (64 KiB unless changed) with
 * a Range header, then moves the cursor past them. It returns null once the cursor reaches total.
 * runFileReadAsStream instead asks for everything from a given offset and neither reads nor moves
 * the cursor.
 */
package jp.co.ralmevia.zettamedia;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class FileReadClient {

	private final ZettaMediaThinClient thinClient;
	private final BigInteger usr_fileno;
	private final String name;
	private final long total;

	private int blockSize;
	private long pos;

	FileReadClient(
			ZettaMediaThinClient thinClient,
			BigInteger usr_fileno,
			String name,
			long total
	) {
		super();
		this.thinClient = thinClient;
		this.usr_fileno = usr_fileno;
		this.name = name;
		this.total = total;
		setBlockSize(64 * 1024);
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public void beginFileRead(long pos) {
		this.pos = pos;
	}

	public byte[] nextFileRead() throws ZettaMediaApiException {
		byte[] bs;

		if (this.pos >= this.total) {
			bs = null;
		} else {
			// The inclusive end is clamped to the last byte; e.g. with total 100000 and 65536-byte
			// blocks from 0, the first call covers 0-65535, the second computes 131071, is clamped
			// to 99999, and a third call returns null.
			long end = (this.pos + this.blockSize) - 1;
			if ((end - this.total) >= 0) {
				end = this.total - 1;
			}

			bs = this.thinClient.runFileRead(this.usr_fileno, this.name, buildHeaders(this.pos, end, this.total));
			this.pos = end + 1;
		}

		return bs;
	}

	public InputStream runFileReadAsStream(long pos) throws ZettaMediaApiException {
		return this.thinClient.runFileReadAsStream(this.usr_fileno, this.name, buildHeaders(pos, -1, -1));
	}

	/**
	 * A negative end means an open range such as "bytes=500-"; otherwise the range carries end and
	 * total, as in "bytes=0-65535/100000".
	 */
	private static List<Header> buildHeaders(long pos, long end, long total) {
		ArrayList<Header> headers = new ArrayList<Header>();
		if (end < 0) {
			headers.add(new BasicHeader("Range", "bytes=" + pos + "-"));
		} else {
			headers.add(new BasicHeader("Range", "bytes=" + pos + "-" + end + "/" + total));
		}

		return headers;
	}

}
