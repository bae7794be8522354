/*
 * Converts between byte arrays and lowercase hex text through the HEXES lookup, and repeats a
 * string.
 */
package jp.co.ralmevia.ozziocloud.core.util;

import java.util.Locale;
import java.util.regex.Matcher;

public class StringUtil {

	private final static String HEXES = "0123456789abcdef";

	private StringUtil() {
	}

	/***
	 * 16進数文字列をbyte[]配列に変換.
	 * 
	 * @param hex 16進数文字列
	 * @return byte[]
	 */
	public static byte[] hexToByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Hex String must not be odd.");
		}

		final byte[] result = new byte[hex.length() / 2];
		final char[] found = hex.toLowerCase(Locale.getDefault()).toCharArray();
		for (int i = 0; i < hex.length(); i += 2) {
			// A non-hex character gives indexOf -1, which masks to 15, so "1g" decodes as 0x1f
			// without an error.
			result[i / 2] = (byte) ((HEXES.indexOf(found[i]) & 0xF) << 4 | (HEXES.indexOf(found[i + 1]) & 0xF));
		}
		return result;
	}

	/***
	 * byte[]配列を16進数文字列に変換.
	 * 
	 * @param byteArray byte[]配列
	 * @return 16進数文字列
	 */
	public static String byteArrayToHex(byte[] byteArray) {
		final StringBuilder sbd = new StringBuilder();
		for (final byte b : byteArray) {
			// For the byte 0xA5, the high nibble 10 gives 'a' and the low nibble 5 gives '5'.
			sbd.append(HEXES.charAt((b & 0xF0) >>> 4)).append(HEXES.charAt(b & 0xF));
		}
		return sbd.toString();
	}

	/***
	 * 文字列を繰り返す.
	 * @param str 文字列
	 * @param number 繰り返し数
	 * @return 繰り返した文字列
	 */
	public static String repeat(String str, int number) {
		if(number < 0) {throw new IllegalArgumentException();}
		// Each of the number NUL characters is replaced by str, which is quoted so that $ and \
		// stay literal. A number of 0 gives an empty string.
		return new String(new char[number]).replaceAll("\0", str == null ? null : Matcher.quoteReplacement(str));
	}
}
