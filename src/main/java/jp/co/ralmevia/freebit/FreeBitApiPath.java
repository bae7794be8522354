/*
 * Enumerates the relative endpoint paths of the storage API. FreeBitClient appends a query string
 * to getPath() to form each GET request. Some constants serve more than one call: GET handles both
 * full and thumbnail downloads.
 */
package jp.co.ralmevia.freebit;

public enum FreeBitApiPath {
    GET_LIST("/smapi/getList/"),
    COPY("/smapi/copy/"),
    DELETE("/smapi/delete/"),
    GET("/smapi/get/"),
    DOWNLOAD_EXTENSION("/smapi/downLoadExtension/"),
    UPLOAD("/smapi/upLoad/"),
    UPLOAD_EXTENSION("/smapi/upLoadExtension/"),
    MKDIR("/smapi/mkdir/"),
    MOVE("/smapi/move/"),
    GET_DIRECTORY_INFO("/smapi/account/getDirectoryInfo/"),
    GET_STORAGE_INFO("/smapi/account/getStorageInfo/"),
    TRASH_COMP_DEL("/smapi/trash/compDel/"),
    TRASH_GET_DEL_LIST("/smapi/trash/getDelList/"),
    TRASH_RESTORE("/smapi/trash/restore/");

    private final String path;

    private FreeBitApiPath(String path) {
        this.path = path;
    }

    /**
     * エンドポイントからの相対パスを返す
     *
     * @return 相対パス
     */
    public String getPath() {
        return path;
    }
}
