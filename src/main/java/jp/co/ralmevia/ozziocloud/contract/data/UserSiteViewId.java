/*
 * Lists user-site screens, each with its view id string and whether opening it needs
 * authentication.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public enum UserSiteViewId {

	/**
	 * This is the only entry built with requiredAuth false; every other entry uses the
	 * one-argument constructor, which passes true.
	 */
	PASSWORD_REGENERATE("US0021", false),
	SETTINGS_BACKUP_HOMEPAGE("US0061"),
	SETTINGS_BACKUP_VIEW("US0070"),
	SETTINGS_BACKUP_FAVORITE("US0080"),
	SETTINGS_BACKUP_SECURITY("US0090"),
	SETTINGS_BACKUP_PROXY("US0100"),
	SETTINGS_BACKUP_HISTORY("US0110"),
	SETTINGS_BACKUP_COOKIE("US0120"),
	SETTINGS_BACKUP_ID_PASSWORD("US0130"),
	SETTINGS_BACKUP_WIFI("US0140"),
	SETTINGS_BACKUP_MAIL("US0150"),
	SETTINGS_BACKUP_CONTACT("US0160"),
	SETTINGS_BACKUP_APPLICATION("US0170"),
	SETTINGS_BACKUP_EQUIPMENT("US0180"),
	SETTINGS_BACKUP_DESKTOP("US0190"),
	SHARED_LINK_CREATE("US0221"),
	DEVICE_INFO("US0231"),
	LICENSE_EDIT("US0261"),
	PASSWORD_EDIT("US0281"),
	MESSAGE_LIST("US0300"),
	TRASH_SETTING("US0311");

	/**
	 * View ids are stored as given; nothing here checks that they are unique.
	 */
	private final String mViewId;
	private final boolean mRequiredAuth;

	UserSiteViewId(String viewId) {
		this(viewId, true);
	}

	UserSiteViewId(String viewId, boolean requiredAuth) {
		mViewId = viewId;
		mRequiredAuth = requiredAuth;
	}

	public String getViewId() {
		return mViewId;
	}

	public boolean isRequiredAuth() {
		return mRequiredAuth;
	}
}
