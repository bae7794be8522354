/*
 * Supplies the application-list data and the asset template names that the shared table renderer
 * needs to produce an HTML table of applications. The base class's toHtml asks this class for the
 * title and the header asset. It then takes the even and odd row assets and walks getDataList,
 * filling each row through applyDataToRow. The application field is the JSON-facing data, and the
 * overrides marked with JSONHint ignore stay out of the encoded form.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.settings.ApplicationList;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsSystemApplicationFull;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsSystemApplicationPortable;

import net.arnx.jsonic.JSONHint;

public class SettingsRecordSystemApplication extends SettingsRecordTableBase<SettingsSystemApplicationPortable> {
    
    /**
     * The list of entries to render; when it is null or empty, isEmpty reports true and the base
     * renderer writes no rows at all.
     */
    public List<SettingsSystemApplicationPortable> application;
    
    @Override
    @JSONHint(ignore = true)
    public boolean isEmpty() {
        return (application == null || application.isEmpty());
    }
    
    /**
     * Starts with an empty, non-null list so callers can add entries straight away; isEmpty still
     * reports true until the first entry is added.
     */
    public static SettingsRecordSystemApplication newInstanceToAppend() {
        SettingsRecordSystemApplication record = new SettingsRecordSystemApplication();
        record.application = new ArrayList<SettingsSystemApplicationPortable>();
        return record;
    }
    
    @Override
    @JSONHint(ignore = true)
    protected String getTitle(Context context) {
        return ApplicationList.APPLICATION.getDisplayName();
    }
    
    @Override
    @JSONHint(ignore = true)
    protected String getHeadFile(Context context) {
        return "conf/settings/application-head.html";
    }
    
    @Override
    @JSONHint(ignore = true)
    protected String getBodyEvenFile(Context context) {
        return "conf/settings/application-row-even.html";
    }
    
    @Override
    @JSONHint(ignore = true)
    protected String getBodyOddFile(Context context) {
        return "conf/settings/application-row-odd.html";
    }
    
    @Override
    @JSONHint(ignore = true)
    protected String applyDataToRow(Context context, SettingsSystemApplicationPortable data, String tr) {
        // Each placeholder is swapped for the HTML value of this entry, and the url value comes
        // from the full variant's helper. String.replace replaces every occurrence, so a row
        // template may repeat a placeholder.
        return tr.replace("{$path}", SettingsSystemApplicationPortable.getPathForHtml(data))
                .replace("{$name}", SettingsSystemApplicationPortable.getNameForHtml(data))
                .replace("{$version}", SettingsSystemApplicationPortable.getVersionForHtml(data))
                .replace("{$url}", SettingsSystemApplicationFull.getUrlForHtml(data));
    }
    
    @Override
    @JSONHint(ignore = true)
    protected Iterable<SettingsSystemApplicationPortable> getDataList() {
        // May return null, but the base only iterates this after isEmpty() returns false, which
        // covers the null case.
        return application;
    }
}
