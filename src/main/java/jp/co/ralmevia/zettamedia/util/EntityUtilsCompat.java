/*
 * Small static helpers over Apache HttpClient's EntityUtils. consume releases an entity's content
 * stream, and consumeQuietly does the same but only prints an IOException. The remaining methods
 * pass straight through to EntityUtils.
 */
package jp.co.ralmevia.zettamedia.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class EntityUtilsCompat {
	
	private EntityUtilsCompat() {}
	
	public static void consumeQuietly(final HttpEntity entity) {
		try {
			consume(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null entity is ignored and a non-streaming entity is left as is; for a streaming one, the
	 * content stream is closed without reading what remains.
	 */
	public static void consume(final HttpEntity entity) throws IOException {
		if (entity == null) {
		 return;
		}
		if (entity.isStreaming()) {
		 final InputStream instream = entity.getContent();
		 if (instream != null) {
			 instream.close();
		 }
		}
	}
    public static byte[] toByteArray(final HttpEntity entity) throws IOException {
    	return EntityUtils.toByteArray(entity);
    }
    
    public static String toString(HttpEntity entity, String defaultCharset) throws ParseException, IOException {
		return EntityUtils.toString(entity, defaultCharset);
    }
    
    public static String toString(HttpEntity entity) throws ParseException, IOException {
    	return EntityUtils.toString(entity);
    }
}
