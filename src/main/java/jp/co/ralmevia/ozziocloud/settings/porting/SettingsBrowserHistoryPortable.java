/*
 * Holds one browser-history entry as plain strings and offers static helpers for display, URL
 * parsing and date conversion. getVisitedDateFormat supplies the pattern that toCalendar takes as
 * a parameter, so a caller can create the format once and reuse it across many entries. The
 * helpers return an empty string or null instead of failing on missing or malformed values.
 */
package jp.co.ralmevia.ozziocloud.settings.porting;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsDateUtil;

/** ブラウザ履歴のポータブルです */
public class SettingsBrowserHistoryPortable {

    /** title */
    public String title;
    /** url */
    public String url;
    /** visited_date */
    public String visited_date;

    /**
     * URL文字列からURLオブジェクトを生成して返します
     * @param url URL文字列
     * @return URLオブジェクトを返します
     */
    public static URL toURL(String url) {
        URL result = null;
        try {
            // Null or empty text gives null; a malformed URL is logged and also gives null.
            if (!TextUtils.isEmpty(url)) result = new URL(url);
        } catch (MalformedURLException e) {
            Log.w(SettingsBrowserHistoryPortable.class, "", e);
        }
        return result;
    }

    /**
     * タイトルをHTML表示用に取得して返します
     * @param data 履歴の情報
     * @return タイトルを返します
     */
    public static CharSequence getTitleForHtml(SettingsBrowserHistoryPortable data) {
        return data.title == null ? "" : data.title;
    }

    /**
     * URLをHTML表示用に取得して返します
     * @param data 履歴の情報
     * @return URLを返します
     */
    public static CharSequence getUrlForHtml(SettingsBrowserHistoryPortable data) {
        return data.url == null ? "" : data.url;
    }

    /**
     * 訪問日時をHTML表示用に取得して返します
     * @param data 履歴の情報
     * @return 訪問日時を返します
     */
    public static CharSequence getVisitedDateForHtml(SettingsBrowserHistoryPortable data) {
        return data.visited_date == null ? "" : data.visited_date;
    }

    /** ブラウザ履歴の訪問日時で使用されている日付フォーマットを生成取得して返します */
    public static SimpleDateFormat getVisitedDateFormat() {
        // Z parses a numeric zone offset such as +0900, and the quoted T is matched literally
        // between the date and the time.
        return SettingsDateUtil.newDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    /**
     * 訪問日時からカレンダーインスタンスを生成して返します
     * @param visited_date 訪問日時
     * @param visitedDateFormat 訪問日時の日付フォーマット
     * @return カレンダーインスタンスを返します
     */
    public static Calendar toCalendar(String visited_date, SimpleDateFormat visitedDateFormat) {
        Calendar result = null;
        if (!TextUtils.isEmpty(visited_date)) {
            try {
                // The parsed instant comes from the offset in the text; the GMT+9 zone only
                // decides how fields such as hour and day read from the result.
                result = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"),
                        Locale.getDefault());
                result.setTime(visitedDateFormat.parse(visited_date));
            } catch (ParseException e) {
                Log.w(SettingsBrowserHistoryPortable.class, "", e);
                // Drops the half-built calendar so unparseable text returns null, the same as
                // empty text.
                result = null;
            }
        }
        return result;
    }
}
