/*
 * Holds an installed application's name, version and path as strings; each static getter returns
 * the field from the given non-null object, or an empty string when that field is null.
 */
package jp.co.ralmevia.ozziocloud.settings.porting;

/** インストール済みアプリケーションのポータブルです */
public class SettingsSystemApplicationPortable {
    public String name;
    public String version;
    public String path;

    public static String getNameForHtml(SettingsSystemApplicationPortable data) {
        return data.name == null ? "" : data.name;
    }

    public static String getVersionForHtml(SettingsSystemApplicationPortable data) {
        return data.version == null ? "" : data.version;
    }

    public static String getPathForHtml(SettingsSystemApplicationPortable data) {
        return data.path == null ? "" : data.path;
    }
}
