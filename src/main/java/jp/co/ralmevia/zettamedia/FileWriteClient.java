/*
 * Uploads data to one remote file in blocks, posting each block to the file-write endpoint with
 * its byte offset, its size, the stored juice value and the data. nextFileWrite writes at an
 * internal cursor set by beginFileWrite and advances it, while the runFileWrite overloads take an
 * explicit offset and leave the cursor alone. The stream overload reads up to MAX_BLOCK_SIZE bytes
 * at a time and reports progress to an optional listener that can stop the upload. A non-200
 * status, an undecodable reply or a nonzero retval ends the call with an API exception.
 */
package jp.co.ralmevia.zettamedia;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.List;

import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultNoData;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaHttpStatusException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaResponseBadFormatException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaRetvalException;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaParam;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;

public class FileWriteClient {

	private final ZettaMediaHttpRequestExecutor requestExecutor;
	private final ZettaMediaThinClient thinClient;
	private final BigInteger usr_fileno;
	private final String juice;

	private long pos;

	FileWriteClient(
			ZettaMediaHttpRequestExecutor requestExecutor,
			ZettaMediaThinClient thinClient,
			BigInteger usr_fileno,
			String juice
	) {
		super();
		this.requestExecutor = requestExecutor;
		this.thinClient = thinClient;
		this.usr_fileno = usr_fileno;
		this.juice = juice;
	}

	public void beginFileWrite(long pos) {
		this.pos = pos;
	}

	public void nextFileWrite(byte[] block_data, int offset, int len)
			throws ZettaMediaApiException {
		runFileWrite(this.pos, block_data, offset, len);
		// The cursor advances only after the block is accepted, so if the write throws, pos still
		// points at that block.
		this.pos += len;
	}

	public void nextFileWrite(byte[] block_data)
			throws ZettaMediaApiException {
		nextFileWrite(block_data, 0, block_data.length);
	}

	public void runFileWrite(long pos, byte[] block_data, int offset, int len)
			throws ZettaMediaApiException {
		// Copying the slice makes the posted array, and so the block_size parameter, exactly len
		// bytes long.
		byte[] buf = new byte[len];
		System.arraycopy(block_data, offset, buf, 0, len);
		runFileWrite(pos, buf);
	}

	public void runFileWrite(long pos, byte[] block_data)
			throws ZettaMediaApiException {
		int block_size = block_data.length;

		// The limit is checked on the array actually posted, so for the slice overload it applies
		// to len.
		if (block_size > ZettaMediaParam.MAX_BLOCK_SIZE) {
			throw new IllegalArgumentException("block_data over max");
		}

		List<NameValuePair> params = new ZettaMediaThinClient.HttpParamsBuilder(5)
				.setParam("usr_fileno", this.usr_fileno)
				.setParam("pos", pos)
				.setParam("block_size", block_data.length)
				.setParam("j", this.juice)
				.setParam("block_data", block_data)
				.getRaw();

		ZettaMediaResultNoData result;
		try {
			HttpRequest request = this.thinClient.buildPostRequest(ZettaMediaApiPath.FILE_WRITE, params, null);

			HttpResponse response = this.requestExecutor.execute(request);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				throw new ZettaMediaHttpStatusException(response);
			}

			result = JSON.decode(
					response.getEntity().getContent(), ZettaMediaResultNoData.class);

		} catch(ZettaMediaApiException e) {
			// API exceptions, such as the status exception above, are rethrown as they are so they
			// are not rewrapped.
			throw e;
		} catch(Throwable e) {
			// Any other failure in building, sending or decoding is reported as a bad-format
			// response.
			throw new ZettaMediaResponseBadFormatException(e);
		}

		// A decoded reply counts as success only when retval is 0.
		if (result.retval != 0) {
			throw new ZettaMediaRetvalException(result);
		}
	}

	public void runFileWrite(long pos, InputStream input, OnBlockWriteListener onBlockWriteListener)
			throws IOException, ZettaMediaApiException {
		byte[] buf = new byte[ZettaMediaParam.MAX_BLOCK_SIZE];
		// writtenSize starts at pos, so the listener gets the absolute end offset; starting at
		// 1000, a 500-byte block reports 1500.
		long writtenSize = pos;

		int size;
		do {
			// A read of 0 bytes writes nothing and loops again; -1 ends the loop through the while
			// condition.
			size = input.read(buf);
			if (size > 0) {
				runFileWrite(pos, buf, 0, size);
				pos += size;
				writtenSize += size;
				if (onBlockWriteListener != null) {
					// Returning false stops the upload after the block just written; the remaining
					// input is left unread.
					if (!onBlockWriteListener.onBlockWrite(writtenSize)) {
						break;
					}
				}
			}
		} while (size >= 0);
	}

	/**
	 * Called after each uploaded block with the offset reached; return false to stop.
	 */
	public interface OnBlockWriteListener {
		boolean onBlockWrite(long writtenSize);
	}

}
