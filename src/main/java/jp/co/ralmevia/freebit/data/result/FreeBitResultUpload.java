/*
 * Result of a chunked upload; getEndOfUploaded reads contentrange to report how far the server has
 * stored the data.
 */
package jp.co.ralmevia.freebit.data.result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeBitResultUpload extends FreeBitResultBase {

	public String contentkey;
	public String contentrange;
	public String chksum;

	/**
	 * チャンクでアップロードしたデータのうち、サーバに何バイト目まで配置されたかを取得します。<br>
	 * レスポンスの<code>contentrange</code>（start-end/total形式）の<code>end</code>を返します。<br>
	 *
	 * @return 範囲の終端。形式が一致しない場合は-1。
	 */
	public long getEndOfUploaded() {
		// Example: "0-1023/4096" returns 1023; matches() needs the whole string to fit, so a
		// "bytes " prefix gives -1.
		Matcher matcher = Pattern.compile("([0-9]+)-([0-9]+)/([0-9]+)").matcher(contentrange);
		if (matcher.matches()) {
			// Digits beyond the long range throw NumberFormatException instead of returning -1.
			return Long.parseLong(matcher.group(2), 10);
		} else {
			return -1;
		}
	}
}
