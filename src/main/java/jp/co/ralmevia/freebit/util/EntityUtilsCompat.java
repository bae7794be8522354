/*
 * Static helpers for HttpClient entities: consume closes the content stream of a streaming entity,
 * and consumeQuietly does the same but prints and absorbs any IOException. The remaining methods
 * pass straight through to EntityUtils. The private constructor prevents instances.
 */
package jp.co.ralmevia.freebit.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class EntityUtilsCompat {

	private EntityUtilsCompat() { };

	/**
	 * エンティティの内容を消費します。<br>
	 * このメソッドは、IOExceptionがthrowされた場合に何もせず処理を進めます。<br>
	 * @param entity エンティティ。<code>null</code>可。
	 * @see {@link #consume}
	 */
	public static void consumeQuietly(final HttpEntity entity) {
		try {
			consume(entity);
		} catch (IOException e) {
			// The failure is printed to stderr only, so callers such as exception constructors
			// never get an exception from this cleanup.
			e.printStackTrace();
		}
	}

	/**
	 * ストリーミングのエンティティであれば、その内容のストリームを閉じて消費します。<br>
	 * <code>null</code>エンティティが与えられた場合、このメソッドは何も行いません。<br>
	 * @param entity エンティティ。<code>null</code>可。
	 */
	public static void consume(final HttpEntity entity) throws IOException {
	    if (entity == null) {
	        return;
	    }
	    // A non-streaming entity keeps no open stream here, so nothing is closed for it.
	    if (entity.isStreaming()) {
	        final InputStream instream = entity.getContent();
	        if (instream != null) {
	            instream.close();
	        }
	    }
	}

	public static byte[] toByteArray(HttpEntity entity) throws IOException {
		return EntityUtils.toByteArray(entity);
	}

	public static String toString(HttpEntity entity, String defaultCharset) throws ParseException, IOException {
		return EntityUtils.toString(entity, defaultCharset);
	}

	public static String toString(final HttpEntity entity) throws ParseException, IOException {
		return EntityUtils.toString(entity);
	}
}
