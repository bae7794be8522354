package jp.co.telvezo.android.sdk.base.function.browser;

import android.graphics.Bitmap;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <pre>
 * ブックマークを表すモデルクラス。
 * </pre>
 *
 */
public class Bookmark {
    private String mTitle;
    private URL mUrl;
    /**
     * Boxed so that a row with no visit count leaves it null rather than zero.
     */
    private Integer mVisits;
    private Calendar mDate;
    private Calendar mCreated;
    private Bitmap mFavicon;
    private boolean mIsBookmark;
    
    /**
     * <pre>
     * タイトルを取得する。
     * </pre>
     * 
     * @return タイトル
     */
    public String getTitle() {
        return mTitle;
    }
    
    /**
     * <pre>
     * タイトルを設定する。
     * </pre>
     * 
     * @param title
     *            タイトル
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }
    
    /**
     * <pre>
     * URLを取得する。
     * </pre>
     * 
     * @return URL
     */
    public URL getUrl() {
        return mUrl;
    }
    
    /**
     * <pre>
     * URLを設定する。
     * </pre>
     * 
     * @param url
     *            URL
     */
    public void setUrl(URL url) {
        this.mUrl = url;
    }
    
    /**
     * <pre>
     * 訪問回数を取得する。
     * </pre>
     * 
     * @return 訪問回数
     */
    public Integer getVisits() {
        return mVisits;
    }
    
    /**
     * <pre>
     * 訪問回数を設定する。
     * </pre>
     * 
     * @param visits
     *            訪問回数
     */
    public void setVisits(Integer visits) {
        this.mVisits = visits;
    }
    
    /**
     * <pre>
     * 最終訪問時刻を取得する。
     * </pre>
     * 
     * @return 最終訪問時刻
     */
    public Calendar getDate() {
        return mDate;
    }
    
    /**
     * <pre>
     * 最終訪問時刻を設定する。
     * </pre>
     * 
     * @param date
     *            最終訪問時刻
     */
    public void setDate(long date) {
        // Calendars are built in the device's default time zone and locale, so the same
        // millisecond value can show different wall-clock fields on other devices.
        this.mDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        this.mDate.setTimeInMillis(date);
    }
    
    /**
     * <pre>
     * 最終訪問時刻を設定する。
     * </pre>
     * 
     * @param calendar
     *            最終訪問時刻
     */
    public void setDate(Calendar calendar) {
        // The caller's Calendar is stored as given, not copied, so later changes to it also change
        // this bookmark.
        this.mDate = calendar;
    }
    
    /**
     * <pre>
     * 作成日時を取得する。
     * </pre>
     * 
     * @return 作成日時
     */
    public Calendar getCreated() {
        return mCreated;
    }
    
    /**
     * <pre>
     * 作成日時を設定する。
     * </pre>
     * 
     * @param created
     *            作成日時
     */
    public void setCreated(long created) {
        this.mCreated = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        this.mCreated.setTimeInMillis(created);
    }
    
    /**
     * <pre>
     * 作成日時を設定する。
     * </pre>
     * 
     * @param calendar
     *            作成日時
     */
    public void setCreated(Calendar calendar) {
        // As with setDate, the passed Calendar is stored by reference.
        this.mCreated = calendar;
    }
    
    /**
     * <pre>
     * ファビコンを取得する。
     * </pre>
     * 
     * @return ファビコン
     */
    public Bitmap getFavicon() {
        return mFavicon;
    }
    
    /**
     * <pre>
     * ファビコンを設定する。
     * </pre>
     * 
     * @param favicon
     *            ファビコン
     */
    public void setFavicon(Bitmap favicon) {
        this.mFavicon = favicon;
    }
    
    /**
     * <pre>
     * ブックマークかどうかチェックする。
     * </pre>
     * 
     * @return true：ブックマークである、false：ブックマークでない
     */
    public boolean isBookmark() {
        return mIsBookmark;
    }
    
    /**
     * <pre>
     * 履歴かどうかチェックする。
     * </pre>
     * 
     * @return true：履歴である、false：履歴でない
     */
    public boolean isHistory() {
        // The inverse of isBookmark, so a new Bookmark whose flag was never set counts as history.
        return !isBookmark();
    }
    
    /**
     * <pre>
     * ブックマーク/履歴を設定する。
     * </pre>
     * 
     * @param isBookmark
     *            true：ブックマーク、false：履歴
     */
    public void setIsBookmark(boolean isBookmark) {
        this.mIsBookmark = isBookmark;
    }
}
