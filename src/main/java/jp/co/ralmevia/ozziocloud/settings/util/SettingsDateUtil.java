/*
 * Creates a new SimpleDateFormat for a pattern that formats and parses in the fixed GMT+9 offset
 * instead of the device time zone.
 */
package jp.co.ralmevia.ozziocloud.settings.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SettingsDateUtil {
	public static final String TIMEZONE_ID = "GMT+9";

    public static SimpleDateFormat newDateFormat(String pattern){

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID));
        return dateFormat;
    }
}
