/*
 * Describes one file or directory entry, whose Prop carries a datetime string that converts to
 * epoch milliseconds.
 */
package jp.co.ralmevia.freebit.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FreeBitFileInfo {
	
	public static final String CONTENT_TYPE_HTTPD_UNIX_DIRECTORY = "httpd/unix-directory";
	
	public static final String FORMAT_DATETIME_STR = "yyyy/MM/dd HH:mm:ss";
	private static final SimpleDateFormat FORMAT_DATETIME = new SimpleDateFormat(
			FORMAT_DATETIME_STR, Locale.getDefault());

	static {
		// Datetimes are read at a fixed GMT+9:00 offset, whatever the default time zone.
		FORMAT_DATETIME.setTimeZone(TimeZone.getTimeZone("GMT+9:00"));
	}

	public static class Prop {
		public String size;
		public long actualsize;
		public String contenttype;
		public String datetime;

		/**
		 * Returns epoch milliseconds, or 0 when datetime does not match the yyyy/MM/dd HH:mm:ss
		 * pattern.
		 */
		public long getDateTimeAsLong() {
			long result = 0L;

			try {
				result = FORMAT_DATETIME.parse(datetime).getTime();
			} catch (ParseException e) {
			}

			return result;
		}
	}

	public int ticketcount;
	public String href;
	public String name;
	public String displayname;
	public Prop prop;
	public String displaypath;

	/**
	 * prop must be set; only an exact content-type match counts as a directory.
	 */
	public boolean isDir() {
		return CONTENT_TYPE_HTTPD_UNIX_DIRECTORY.equals(prop.contenttype);
	}
}
