/*
 * Uploads file data as multipart POST requests: uploadSimply sends one block in a single request,
 * while uploadExtensionBegin registers the whole file with its CRC32 and gets a content key that
 * later uploadExtension calls send with each byte range. The begin call must come first, since it
 * sets the shared contentkey and running chksum fields. Every request goes through doRequestPost,
 * which checks the HTTP status, the JSON status and the result code.
 */
package jp.co.ralmevia.freebit;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.CRC32;

import jp.co.ralmevia.freebit.data.FreeBitUploadInfo;
import jp.co.ralmevia.freebit.data.result.FreeBitResultUpload;
import jp.co.ralmevia.freebit.exception.FreeBitApiException;
import jp.co.ralmevia.freebit.exception.FreeBitStatusException;
import jp.co.ralmevia.freebit.exception.ResponseBadFormatException;
import jp.co.ralmevia.freebit.exception.UnknownFailureException;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * デポットファイルアップロード用のクライアント
 */
public class FreeBitUploadClient {
	
	private static final Charset CHARSET = Charset.forName("UTF-8");
	
	private final FreeBitHttpRequestExecutor requestExecutor;
	private final FreeBitUploadInfo uploadInfo;
	private final String opesrc;
	private final String timestamp;
	
	/**
	 * Both stay null until an uploadExtensionBegin overload sets them; chksum then accumulates
	 * every byte sent by uploadExtension.
	 */
	private CRC32 chksum;
	private String contentkey;
	
	protected FreeBitUploadClient(FreeBitHttpRequestExecutor requestExecutor,
			FreeBitUploadInfo uploadInfo, String timestamp, String opesrc) {
		this.requestExecutor = requestExecutor;
		this.uploadInfo = uploadInfo;
		this.timestamp = timestamp;
		this.opesrc = opesrc;
	}
	
	/**
	 * The checks run only when Java assertions are enabled; otherwise this method checks nothing.
	 * It requires a path starting with "/", a totalsize from 0 to MAX_UPLOAD_SIZE, and a non-empty
	 * devid and filename.
	 */
	public static void verify(FreeBitUploadInfo uploadInfo) {
		assert(uploadInfo != null);
		
		assert(uploadInfo.path != null
				&& !uploadInfo.path.isEmpty()
				&& uploadInfo.path.startsWith("/"));
		assert(0L <= uploadInfo.totalsize
				&& uploadInfo.totalsize <= FreeBitUploadInfo.MAX_UPLOAD_SIZE);
		assert(uploadInfo.devid != null
				&& !uploadInfo.devid.isEmpty());
		assert(uploadInfo.filename != null
				&& !uploadInfo.filename.isEmpty());
	}
	
	public final FreeBitUploadInfo getUploadInfo() {
		return uploadInfo;
	}
	
	public final String getTimestamp() {
		return timestamp;
	}
	
	public void uploadSimply(byte[] bytes) throws FreeBitApiException {
		// A block of exactly 524288 bytes still passes. This request carries no devid, chksum,
		// contentrange or contentkey part.
		if (bytes.length > FreeBitUploadInfo.MAX_UPLOAD_BLOCK_SIZE) {
			throw new IllegalArgumentException(
					"File size too large! Use uploadExtension.");
		}
		
		MultipartEntity entity = newMultipartEntity();
		
		try {
			entity.addPart(new FormBodyPart("path", new StringBody(
					uploadInfo.getPathAsParameter(),
					uploadInfo.getPathMimeType(), CHARSET)));
			entity.addPart(new FormBodyPart("timestamp", new StringBody(
					timestamp)));
			entity.addPart(new FormBodyPart("opesrc", new StringBody(opesrc)));
			entity.addPart(new FormBodyPart("file", new ByteArrayBody(bytes,
					uploadInfo.getFileNameAsParameter())));
		} catch (UnsupportedEncodingException e) {
			throw new UnknownFailureException(e);
		}
		
		doRequestPost(FreeBitApiPath.UPLOAD, entity, FreeBitStatus.NoStatusResult.RC_OK);
	}
	
	/**
	 * Sends the range 0-0/totalsize with an empty file part and the caller's whole-file CRC32,
	 * keeps the returned contentkey, then starts a fresh CRC32 for the bytes that later range
	 * calls send. If the request throws, neither field changes.
	 */
	public FreeBitResultUpload uploadExtensionBegin(CRC32 chksum)
			throws FreeBitApiException {
		try {
			MultipartEntity entity = newMultipartEntity(uploadInfo, chksum);
			entity.addPart(new FormBodyPart("contentrange", new StringBody(
					formatContentRange(0, 0, uploadInfo.totalsize))));
			entity.addPart(new FormBodyPart("file", new ByteArrayBody(
					new byte[0], uploadInfo.getFileNameAsParameter())));
			
			FreeBitResultUpload result = 
					doRequestPost(FreeBitApiPath.UPLOAD_EXTENSION, entity, FreeBitStatus.UploadResult.RC_OK);
			
			this.contentkey = result.contentkey;
			this.chksum = new CRC32();
			
			return result;
		} catch (UnsupportedEncodingException e) {
			throw new UnknownFailureException(e);
		}
	}
	
	/**
	 * Sets the key and the running checksum without sending a request; uploadExtension then
	 * updates the given CRC32 in place.
	 */
	public void uploadExtensionBegin(String contentKey, CRC32 chksum) {
		this.contentkey = contentKey;
		this.chksum = chksum;
	}
	
	public FreeBitResultUpload uploadExtension(long start, byte[] bytes)
			throws FreeBitApiException {
		if (chksum == null) {
			throw new IllegalStateException(
					"Call uploadExtensionBegin before this.");
		}
		
		try {
			// The checksum advances before the entity is built, so the chksum part covers every
			// byte sent since the begin point.
			chksum.update(bytes);
			
			MultipartEntity entity = newMultipartEntity(uploadInfo, chksum);
			
			// The end is inclusive: start 524288 with 524288 bytes gives
			// "524288-1048575/totalsize", and an empty array gives end = start - 1.
			long end = bytes.length + start - 1;
			
			entity.addPart(new FormBodyPart("contentrange", new StringBody(
					formatContentRange(start, end, uploadInfo.totalsize))));
			entity.addPart(new FormBodyPart("file", new ByteArrayBody(bytes,
					uploadInfo.getFileNameAsParameter())));
			entity.addPart(new FormBodyPart("contentkey", new StringBody(
					contentkey)));
			
			return doRequestPost(FreeBitApiPath.UPLOAD_EXTENSION, entity, FreeBitStatus.UploadResult.RC_OK);
		} catch (UnsupportedEncodingException e) {
			throw new UnknownFailureException(e);
		}
	}
	
	public FreeBitResultUpload uploadExtension(long start, byte[] bytes, 
			int offset, int length) throws FreeBitApiException {
		// offset and length must lie inside bytes, or arraycopy throws.
		byte[] uploadingBytes = new byte[length];
		
		System.arraycopy(bytes, offset, uploadingBytes, 0, length);
		
		return uploadExtension(start, uploadingBytes);
	}
	
	/**
	 * Locale.US keeps the digits ASCII; (0, 0, 1000) gives "0-0/1000".
	 */
	public static String formatContentRange(long start, long end, long totalsize) {
		return String.format(Locale.US, "%d-%d/%d", start, end,
				totalsize);
	}
	
	/**
	 * Reads to the end in 8 KB chunks and returns the CRC32 of all the bytes read; the stream is
	 * left open.
	 */
	public static CRC32 crc32FromInputStream(InputStream is) throws IOException {
		CRC32 crc32 = new CRC32();
		
		byte[] buf = new byte[8192];
		int readSize;
		
		while ((readSize = is.read(buf)) >= 0) {
			crc32.update(buf, 0, readSize);
		}
		
		return crc32;
	}
	
	/**
	 * The checks run in order: the HTTP status must be FB_OK before the body is read, and any
	 * decode failure becomes ResponseBadFormatException. A status object in the body, if present,
	 * must be FB_OK, and resultCode must equal expectedResultCode.
	 */
	protected FreeBitResultUpload doRequestPost(FreeBitApiPath apiPath, 
			MultipartEntity multipartEntity, int expectedResultCode)
			throws FreeBitApiException {
		final HttpPost request = new HttpPost(apiPath.getPath());
		
		request.setEntity(multipartEntity);
		
		final HttpResponse response = requestExecutor.execute(request);
		final StatusLine statusLine = response.getStatusLine();
		
		if (statusLine.getStatusCode() != FreeBitStatus.FB_OK) {
			throw new FreeBitStatusException(response);
		}
		
		final FreeBitResultUpload result;
		
		try {
			result = JSON.decode(response.getEntity().getContent(),
					FreeBitResultUpload.class);
		} catch (Throwable e) {
			throw new ResponseBadFormatException(e);
		}
		
		if (result.status != null && result.status.statusCode != FreeBitStatus.FB_OK) {
			throw new FreeBitStatusException(result);
		}
		
		if (result.resultCode != expectedResultCode) {
			throw new FreeBitStatusException(result.resultCode);
		}
		
		return result;
	}
	
	/**
	 * Builds the parts shared by every extension request, including the fixed name "file" and
	 * confrictmode taken from conflictmode. Callers add contentrange, file and, after the begin
	 * call, contentkey.
	 */
	private MultipartEntity newMultipartEntity(FreeBitUploadInfo uploadInfo,
			CRC32 chksum) throws UnsupportedEncodingException {
		final MultipartEntity entity = newMultipartEntity();
		
		entity.addPart(new FormBodyPart("path",
				new StringBody(uploadInfo.getPathAsParameter(),
						uploadInfo.getPathMimeType(), CHARSET)));
		entity.addPart(new FormBodyPart("timestamp", new StringBody(timestamp)));
		entity.addPart(new FormBodyPart("name", new StringBody("file")));
		entity.addPart(new FormBodyPart("confrictmode", new StringBody(
				uploadInfo.conflictmode)));
		entity.addPart(new FormBodyPart("devid", new StringBody(
				uploadInfo.devid)));
		// Zero-padded lowercase hex: a checksum of 0x1a2b is sent as "00001a2b".
		entity.addPart(new FormBodyPart("chksum", new StringBody(String.format(
				"%08x", chksum.getValue()))));
		entity.addPart(new FormBodyPart("opesrc", new StringBody(opesrc)));
		
		return entity;
	}
	
	/**
	 * A null boundary lets the library generate one; UTF-8 is the entity charset.
	 */
	public static MultipartEntity newMultipartEntity() {
		return new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				CHARSET);
	}
}
