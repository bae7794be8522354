/*
 * Holds a body as an InputStream together with its content type.
 */
package jp.co.ralmevia.freebit.data;

import java.io.InputStream;

public class StreamData {
	public String contentType;
	public InputStream data;
}
