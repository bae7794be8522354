/*
 * Base for settings records that JSONIC serializes from their public fields, so every record
 * carries version and computer. Subclasses also render themselves as HTML through toHtml.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.arnx.jsonic.JSONHint;

/**
 * This class is used for building data as JSON.
 */
public abstract class SettingsRecordBase {
	private final static String FORMAT_VERSION = "1.0";

	private final static String BACKUP_COMPUTER = "Android " + Build.VERSION.RELEASE;
	protected final static String TEMPLATE_DIR = "conf/settings/";

	public String version = FORMAT_VERSION;
	public String computer = BACKUP_COMPUTER;

	/**
	 * JSONHint(ignore) keeps these methods out of the JSON; otherwise JSONIC would treat isEmpty
	 * as an "empty" property.
	 */
	@JSONHint(ignore = true)
	public abstract boolean isEmpty();

	@JSONHint(ignore = true)
	public abstract void toHtml(Context context, OutputStream outputStream) throws IOException;

	protected static String getCurrentDate() {
		// Formats in the fixed GMT+9 zone whatever the device's zone is; "hh" is the 12-hour hour
		// field.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.format(new Date());
	}
}
