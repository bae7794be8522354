/*
 * Keeps the path chosen for restore for each of five settings kinds, in list fields that map
 * directly to JSON. put picks the list from the category and cloud name, then replaces its
 * content, so after put that list holds exactly one path. The accessors return the first path or
 * null. getAllCategories gathers all five in a fixed order.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;

import net.arnx.jsonic.JSONHint;

public class SettingsRouteToRestore {
    
    /**
     * Public for JSON mapping; each list is meant to hold zero or one path, and the accessors read
     * only index 0.
     */
    public List<String> browser_bookmark;
    public List<String> browser_history;
    public List<String> network_wifi;
    public List<String> contact_addressbook;
    public List<String> system_application;
    
    /**
     * Non-null lists let put and the accessors work without null checks.
     */
    public SettingsRouteToRestore() {
        browser_bookmark = new ArrayList<String>();
        browser_history = new ArrayList<String>();
        network_wifi = new ArrayList<String>();
        contact_addressbook = new ArrayList<String>();
        system_application = new ArrayList<String>();
    }
    
    @JSONHint(ignore = true)
    public void put(SettingsSubCategory subCategory, String path) {
        SettingsCategory settingsCategory = subCategory.getSettingsCategory();
        String cloudName = subCategory.getCloudName();
        // Each match clears before adding, so a repeated call overwrites the earlier path instead
        // of accumulating.
        switch (settingsCategory) {
        case BROWSER:
            if ("bookmark".equals(cloudName)) {
                browser_bookmark.clear();
                browser_bookmark.add(path);
                return;
            }
            if ("history".equals(cloudName)) {
                browser_history.clear();
                browser_history.add(path);
                return;
            }
            // Reached only when the cloud name did not match; matched cases return early.
            break;
        case NETWORK:
            if ("wifi".equals(cloudName)) {
                network_wifi.clear();
                network_wifi.add(path);
                return;
            }
            break;
        case CONTACT:
            if ("addressbook".equals(cloudName)) {
                contact_addressbook.clear();
                contact_addressbook.add(path);
                return;
            }
            break;
        case APPLICATION:
            if ("application".equals(cloudName)) {
                system_application.clear();
                system_application.add(path);
                return;
            }
            break;
        default:
            Log.w(getClass(), "Unexpected category: " + settingsCategory.name());
            break;
        }
        // Logged for every unmatched pair, including after the default branch's warning, so an
        // unknown category logs twice; the path is dropped.
        Log.w(getClass(), "Unexpected cloud name: " + cloudName);
    }
    
    @JSONHint(ignore = true)
    public String browserBookmark() {
        return browser_bookmark.isEmpty() ? null : browser_bookmark.get(0);
    }
    
    @JSONHint(ignore = true)
    public String browserHistory() {
        return browser_history.isEmpty() ? null : browser_history.get(0);
    }
    
    @JSONHint(ignore = true)
    public String networkWifi() {
        return network_wifi.isEmpty() ? null : network_wifi.get(0);
    }
    
    @JSONHint(ignore = true)
    public String contactAddressbook() {
        return contact_addressbook.isEmpty() ? null : contact_addressbook.get(0);
    }
    
    @JSONHint(ignore = true)
    public String systemApplication() {
        return system_application.isEmpty() ? null : system_application.get(0);
    }
    
    @JSONHint(ignore = true)
    public String[] getAllCategories() {
        // Always five entries in the order bookmark, history, wifi, addressbook, application, with
        // null for any kind that has no path.
        return new String[] {browserBookmark(), browserHistory(), networkWifi(), contactAddressbook(), systemApplication()};
    }
}
