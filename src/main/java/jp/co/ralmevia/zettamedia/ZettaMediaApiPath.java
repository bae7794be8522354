/*
 * Maps each server operation to its server-relative PHP endpoint path; callers pass a constant,
 * such as FILE_WRITE, to the thin client when building a request.
 */
package jp.co.ralmevia.zettamedia;

public enum ZettaMediaApiPath {
	TICKET_REQUEST("/app/ticketRequest.php"),
	SERVICE_LOGIN("/app/serviceLogin.php"),
	FILE_SELECT("/app/fileSelect.php"),
	FILE_INSERT("/app/fileInsert.php"),
	FILE_MOVE("/app/fileMove.php"),
	FILE_RENAME("/app/fileRename.php"),
	SET_MODIFIED_TIME("/app/setModifiedTime.php"),
	GET_FILE_LOCATION("/app/getFileLocation.php"),
	FILE_READ("/app/fileRead.php"),
	FILE_WRITE("/app/fileWrite.php"),
	SET_UPLOAD_COMPLETE("/app/setUploadComplete.php"),
	FILE_DELETE("/app/fileDelete.php"),
	FILE_DESTROY("/app/fileDestroy.php"),
	RECYCLE_BIN_SELECT("/app/recycleBinSelect.php"),
	RECYCLE_BIN_DESTROY("/app/recycleBinDestroy.php"),
	RECYCLE_BIN_EMPTY("/app/recycleBinEmpty.php"),
	RECYCLE_BIN_RECOVER("/app/recycleBinRecover.php"),
	GET_USED_CAPA("/app/getUsedCapa.php"),
	MAKE_RECOVER_PATH("/app/makeRecoverPath.php"),
	/**
	 * The semicolon closes the constant list; new endpoints go above it.
	 */
	;

	private final String path;

	private ZettaMediaApiPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

}
