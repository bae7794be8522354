/*
 * Maps permission fields to integer flag values and answers enabled and default-state questions
 * with bit tests. statusToValue turns status strings into these values, and Field.getFieldById
 * turns setting ids into fields, which together give the keys and values permissionMap holds.
 * isValid requires every Field to have a value other than VALUE_INVALID.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

import java.util.HashMap;
import java.util.Map;

public class ContractPermission {

	public static final int VALUE_INVALID = -1;
	public static final int VALUE_DISABLED = 0;
	public static final int VALUE_ENABLED = 1;
	/**
	 * Bit 0 marks enabled and the higher bits mark the default, so DEFAULT_OFF is 5 and DEFAULT_ON
	 * is 3.
	 */
	public static final int VALUE_DEFAULT_OFF = 1 << 2 | VALUE_ENABLED;
	public static final int VALUE_DEFAULT_ON = 1 << 1 | VALUE_ENABLED;

	public Map<Field, Integer> permissionMap;

	public boolean isEmpty() {
		return permissionMap == null || permissionMap.isEmpty();
	}

	public boolean isValid() {
		if (isEmpty()) {
			return false;
		}
		for (Field f : Field.values()) {
			Integer value = permissionMap.get(f);
			// Rejecting -1 matters because it has all bits set, so the bit tests below would read
			// it as enabled, default on and default off at once.
			if (value == null || value == VALUE_INVALID) {
				return false;
			}
		}
		return true;
	}

	public boolean isEnabled(Field field) {
		return !isDisabled(field);
	}

	public boolean isDisabled(Field field) {
		// permissionMap must be non-null here; a missing field counts as disabled.
		Integer value = permissionMap.get(field);
		return value == null || (value & VALUE_ENABLED) == 0;
	}

	public boolean isDefaultOn(Field field) {
		Integer value = permissionMap.get(field);
		return value != null && (value & VALUE_DEFAULT_ON) == VALUE_DEFAULT_ON;
	}

	public boolean isDefaultOff(Field field) {
		Integer value = permissionMap.get(field);
		// Unlike isDefaultOn, a missing field yields true; value 1 (plain enable) yields false
		// here and in isDefaultOn.
		return value == null || (value & VALUE_DEFAULT_OFF) == VALUE_DEFAULT_OFF;
	}

	public enum Field {

		CLOUD_SHARE_LINK("share_link"),
		CLOUD_MESSAGE("notice"),
		CLOUD_FOLDER("folder"),
		CLOUD_CAMERA_SYNC("camera_sync"),

		SETTINGS_WHOLE("configuration"),
		SETTINGS_BROWSER("browser"),
		SETTINGS_NETWORK("network"),
		SETTINGS_CONTACT("contact_book"),
		SETTINGS_APPLICATION("application_list");

		private final String mSettingId;

		Field(String settingId) {
			mSettingId = settingId;
		}

		public final String getSettingId() {
			return mSettingId;
		}

		public static Field getFieldById(String settingId) {
			return SettingIdFieldHolder.ID_FIELD_MAP.get(settingId);
		}

		/**
		 * The map is built on the first getFieldById call; an unknown id returns null.
		 */
		private static class SettingIdFieldHolder {

			public static final Map<String, Field> ID_FIELD_MAP;

			static {
				Map<String, Field> map = new HashMap<String, Field>();
				for (Field f : Field.values()) {
					map.put(f.getSettingId(), f);
				}
				ID_FIELD_MAP = map;
			}
		}
	}

	public static int statusToValue(String status) {
		Integer value = StatusValueHolder.STATUS_VALUE_MAP.get(status);
		return value == null ? VALUE_INVALID : value;
	}

	private static class StatusValueHolder {

		public static final Map<String, Integer> STATUS_VALUE_MAP;

		static {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("disable", VALUE_DISABLED);
			map.put("enable", VALUE_ENABLED);
			map.put("default_off", VALUE_DEFAULT_OFF);
			map.put("default_on", VALUE_DEFAULT_ON);
			STATUS_VALUE_MAP = map;
		}
	}
}
