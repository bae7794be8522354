/*
 * Declares what a cloud client offers: handles for contract, cloud files, trash can and backup
 * settings, an icon provider, a timeout and terms-of-use and help locations. Each ALLOWED_ value
 * is a single bit, so several can be combined with | for setNewInstanceAllowed.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.net.Uri;

import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;

public interface CloudClient {
	final static int ALLOWED_NONE = 0;
	final static int ALLOWED_CONTRACT = 1 << 0;
	final static int ALLOWED_CLOUDFILES = 1 << 1;
	final static int ALLOWED_TRASHCAN = 1 << 2;
	final static int ALLOWED_BACKUPSETTINGS = 1 << 3;
	final static int ALLOWED_STORAGE = 1 << 4;
	final static int ALLOWED_ICONPROVIDER = 1 << 5;
	/**
	 * 255 sets the low eight bits, which covers every flag above (together 63).
	 */
	final static int ALLOWED_ALL = 255;

	void setNewInstanceAllowed(int allowedFlags);

	long getTimeoutMillis();
	IconProvider getIconProvider();
	ContractHandle getContractHandle();
	CloudFilesHandle getCloudFilesHandle();
	TrashcanHandle getTrashcanHandle();
	BackupSettingsHandle getBackupSettingsHandle();

	String readTermsOfUseText();
	Uri getTermsOfUseUri();
	Uri getHelpUri();
}
