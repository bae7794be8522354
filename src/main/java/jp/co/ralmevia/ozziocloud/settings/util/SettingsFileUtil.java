/*
 * Writes any object as JSON to a file through JSONIC, replacing the file's contents, with a
 * buffered stream that is handed to closeNoThrow in finally whether or not encoding fails.
 */
package jp.co.ralmevia.ozziocloud.settings.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class SettingsFileUtil {

	public static <T> void writeJSON(T data, File dstFile) throws JSONException, IOException {
		OutputStream out = null;

		try {
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			JSON.encode(data, out);
			
		} finally {
			StreamUtil.closeNoThrow(out);
		}
	}

}
