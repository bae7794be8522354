/*
 * Wraps an int bit mask and answers each ContainerAttr question by testing one flag.
 * getPathFragment renders the mask as hex so it can be placed in a snapshot folder name and read
 * back by SettingsFolder.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

public class FlagsContainerAttr implements SettingsFolder.ContainerAttr {
	public static final int FLAG_BACKUP = 0x0010;
	public static final int FLAG_RESTORE = 0x0001;
	public static final int FLAG_EXPORT = 0x1000;
	public static final int FLAG_IMPORT = 0x0100;
	private final int mFlags;

	public FlagsContainerAttr(int flags) {
		super();
		this.mFlags = flags;
	}

	@Override
	public boolean hasExportFile() {
		return (mFlags & FlagsContainerAttr.FLAG_EXPORT) != 0;
	}

	@Override
	public boolean hasBackupFile() {
		return (mFlags & FlagsContainerAttr.FLAG_BACKUP) != 0;
	}

	@Override
	public boolean canImport() {
		return (mFlags & FlagsContainerAttr.FLAG_IMPORT) != 0;
	}

	@Override
	public boolean canRestore() {
		return (mFlags & FlagsContainerAttr.FLAG_RESTORE) != 0;
	}

	@Override
	public String getPathFragment() {
		// "%04x" gives at least four lowercase hex digits, one digit per flag; for example, backup
		// plus export (0x1010) becomes "1010", and SimpleContainerAttr.parse reads it back with
		// radix 16.
		return String.format("%04x", this.mFlags);
	}

}
