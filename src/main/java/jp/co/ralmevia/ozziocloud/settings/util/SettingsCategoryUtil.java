/*
 * Maps an array of SettingsCategoryType values to their display names, keeping the input array's
 * order and length.
 */
package jp.co.ralmevia.ozziocloud.settings.util;

import jp.co.ralmevia.ozziocloud.settings.SettingsCategoryType;

public class SettingsCategoryUtil {
	
	public static <T extends SettingsCategoryType> String[] collectDisplayNames(T[] settingCategoryValues){
		String[] displayNames = new String[settingCategoryValues.length];
		int i=0;
	    for(T settingCategoryValue: settingCategoryValues){
	    	displayNames[i++] = settingCategoryValue.getDisplayName();
	    }
	    return displayNames;
	}
    
}
