/*
 * Represents one node of a browser-favorites tree: a folder that can hold child nodes or a URL
 * entry, told apart only by the type string. The public fields are filled by JSON mapping, where
 * JSONHint keeps the helper methods out, and are also written to and rebuilt from an Android
 * Parcel, recursing through children. writeToParcel and CREATOR must write and read the same
 * fields in the same order. Static helpers turn null text into empty strings for display and parse
 * the url text into a URL.
 */
package jp.co.ralmevia.ozziocloud.settings.porting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.core.util.Log;

import net.arnx.jsonic.JSONHint;

/** ブラウザお気に入りのポータブルです */
public class SettingsBrowserFavoritePortable implements Parcelable {
    /** TYPE_FOLDER : タイプ -> フォルダ */
    public static final String TYPE_FOLDER = "folder";
    /** TYPE_URL : タイプ -> URL */
    public static final String TYPE_URL = "url";

    /** title */
    public String title;
    /** type */
    public String type;
    /** url */
    public String url;
    /** children */
    public List<SettingsBrowserFavoritePortable> children;

    /**
     * URLタイプかどうか
     * @return URLタイプの場合trueを返します
     */
    @JSONHint(ignore = true)
    public boolean isUrl() {
        // Calling equals on the constant makes a null type give false instead of throwing.
        return TYPE_URL.equals(type);
    }

    /**
     * フォルダタイプかどうか
     * @return フォルダタイプの場合trueを返します
     */
    @JSONHint(ignore = true)
    public boolean isFolder() {
        return TYPE_FOLDER.equals(type);
    }

    /**
     * このお気に入りが子どもを持つかどうか
     * @return 子どもを持つ場合trueを返します
     */
    @JSONHint(ignore = true)
    public boolean hasChildren() {
        // An empty list counts as no children, the same as null.
        return children != null && !children.isEmpty();
    }

    /**
     * URL文字列からURLオブジェクトを生成して返します
     * @param url URL文字列
     * @return URLオブジェクトを返します
     */
    public static URL toURL(String url) {
        URL result = null;
        try {
            // Null or empty input returns null without parsing; text without a known protocol,
            // such as "abc", throws, is logged as a warning and also yields null.
            if (!TextUtils.isEmpty(url)) result = new URL(url);
        } catch (MalformedURLException e) {
            Log.w(SettingsBrowserFavoritePortable.class, "", e);
        }
        return result;
    }

    /**
     * タイトルをHTML表示用に取得して返します
     * @param data お気に入りの情報
     * @return タイトルを返します
     */
    public static CharSequence getTitleForHtml(SettingsBrowserFavoritePortable data) {
        // data must not be null; a null title becomes an empty string.
        return data.title == null ? "" : data.title;
    }

    /**
     * URLをHTML表示用に取得して返します
     * @param data お気に入りの情報
     * @return URLを返します
     */
    public static CharSequence getUrlForHtml(SettingsBrowserFavoritePortable data) {
        return data.url == null ? "" : data.url;
    }

    @Override
    @JSONHint(ignore = true)
    public int describeContents() {
        return 0;
    }

    @Override
    @JSONHint(ignore = true)
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in CREATOR mirror these four writes in order; changing one side alone shifts
        // every later field.
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        // 子どもが無い場合もnullとして書き込み、読み込み側でnullに復元させます
        dest.writeParcelableArray(children != null ? children.toArray(
                new SettingsBrowserFavoritePortable[children.size()]) : null, flags);
    }

    public static final Parcelable.Creator<SettingsBrowserFavoritePortable> CREATOR =
            new Parcelable.Creator<SettingsBrowserFavoritePortable>() {

                @Override
                public SettingsBrowserFavoritePortable createFromParcel(Parcel in) {
                    SettingsBrowserFavoritePortable result = new SettingsBrowserFavoritePortable();
                    result.title = in.readString();
                    result.type = in.readString();
                    result.url = in.readString();
                    // This class's loader lets the parcel recreate each nested child through
                    // CREATOR.
                    Parcelable[] parcelables = in.readParcelableArray(
                            SettingsBrowserFavoritePortable.class.getClassLoader());
                    // readParcelableArrayはParcelable[]を返すため要素を型付きの配列へ移します
                    SettingsBrowserFavoritePortable[] data = null;
                    if (parcelables != null) {
                        data = new SettingsBrowserFavoritePortable[parcelables.length];
                        System.arraycopy(parcelables, 0, data, 0, parcelables.length);
                    }
                    // Arrays.asList returns a fixed-size list, so adding to or removing from the
                    // children of a rebuilt node throws UnsupportedOperationException; a null
                    // written array comes back as null children.
                    result.children = data != null ? Arrays.asList(data) : null;
                    return result;
                }

                @Override
                public SettingsBrowserFavoritePortable[] newArray(int size) {
                    return new SettingsBrowserFavoritePortable[size];
                }
            };
}
