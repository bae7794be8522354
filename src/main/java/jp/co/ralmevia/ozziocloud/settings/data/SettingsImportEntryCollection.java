/*
 * Orders import entries by device name, then by formatted date label, sorting the given list in
 * place. The list is kept as passed, so sort() changes the caller's list, and getSortedList
 * returns that same list, sorted only if sort was called.
 */
package jp.co.ralmevia.ozziocloud.settings.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsImportEntryCollection implements Comparator<SettingsImportEntry> {
    
    private final List<SettingsImportEntry> mEntryList;
    
    public SettingsImportEntryCollection(List<SettingsImportEntry> entryList) {
        mEntryList = entryList;
    }
    
    public boolean isEmpty() {
        return (mEntryList == null || mEntryList.isEmpty());
    }
    
    public List<SettingsImportEntry> getSortedList() {
        return mEntryList;
    }
    
    public void sort() {
        Collections.sort(mEntryList, this);
    }
    
    @Override
    public int compare(SettingsImportEntry lhs, SettingsImportEntry rhs) {
        // Both keys are compared as text, so dates order by their formatted strings; a null device
        // name would throw here.
        int result = lhs.getDeviceName().compareTo(rhs.getDeviceName());
        if (result == 0) {
            result = lhs.getDisplayName().compareTo(rhs.getDisplayName());
        }
        return result;
    }
    
}
