/*
 * Holds an immutable, serializable description of a snapshot folder: its path, its date, and
 * whether it was made manually. createByFileName derives the date and the manual flag from a name
 * shaped like "<date>_<flag>…". The first part is parsed with the supplied format, and a flag
 * starting with 'm' marks a manual snapshot.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsRestoreFolder implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private final String mPath;
    private final Date mDate;
    
    private final boolean mIsCreatedManually;
    
    public SettingsRestoreFolder(String path, Date date, boolean isCreatedManually) {
        mPath = path;
        mDate = date;
        mIsCreatedManually = isCreatedManually;
    }
    
    public static SettingsRestoreFolder createByFileName(String path, String name, SimpleDateFormat format)
            throws ParseException {
        boolean isCreatedManually;
        // With "<date>_m" the second part is "m", so the flag is true, and with "<date>_a" it is
        // false; a name with no underscore, or nothing after it, throws IllegalArgumentException
        // before any date parsing.
        String[] s = name.split("_");
        if (s.length >= 2 && !s[1].isEmpty()) {
            isCreatedManually = ('m' == s[1].charAt(0));
        } else {
            throw new IllegalArgumentException("Bad FileName");
        }
        // format.parse throws ParseException when the first part does not fit the format.
        return new SettingsRestoreFolder(path, format.parse(s[0]), isCreatedManually);
    }
    
    public String getPath() {
        return mPath;
    }
    
    public Date getDate() {
        return mDate;
    }
    
    public boolean isCreatedManually() {
        return mIsCreatedManually;
    }
}
