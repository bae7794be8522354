/*
 * Holds the numeric codes the client compares against. The FB_ constants are HTTP-level statuses,
 * and the nested interfaces list per-API result codes. The same number can mean different things
 * across tables. For example, 201 is a missing parameter for downloads but an authentication
 * failure for trash restore. Likewise, 200 is success in NoStatusResult but an invalid parameter
 * in TrashRestoreResult.
 */
package jp.co.ralmevia.freebit;

/**
 * ステータス一覧
 *
 */
public interface FreeBitStatus {
    /**
     * 処理成功の結果コード
     *
     */
    public interface GenericResult {
        /**
         * Expected by copy, move, getDirectoryInfo, getStorageInfo, the trash calls and the start
         * of a block download.
         */
        int RC_OK = 100;
    }

    public interface NoStatusResult {
        /**
         * Expected by getList, delete and mkdir.
         */
        int RC_OK = 200;
    }

    /**
     * パラメータ解析結果コード(res_code)
     *
     */
    public interface DownloadResult {
        int RC_OK = 100;
        int RC_INVALID_PARAMETER = 203;
        int RC_AUTH_FAILED = 300;
        int RC_REQUIRED_PARAMETER_NOT_FOUND = 201;
        int RC_UNEXPECTED_ERROR = 900;
        int RC_FILE_NOT_FOUND = 211;
        int RC_FILE_UPDATED_NO_HISTORY = 212;
        int RC_FILE_UPDATED_IN_HISTORY = 213;
    }

    /**
     * パラメータ解析結果コード(res_code)
     *
     */
    public interface UploadResult {
        int RC_OK = 100;
        int RC_CONFLICTED_OVERWRITE = 400;
        int RC_CONFLICTED_CHECK = 401;
        int RC_CONFLICTED_ABORT = 402;
        int RC_REQUIRED_PARAMETER_NOT_FOUND = 201;
        int RC_INVALID_PARAMETER = 203;
        int RC_UNEXPECTED_ERROR = 900;
        int RC_AUTH_FAILED = 300;
        int RC_CHECKSUM_UNMATCHED = 204;
        int RC_STORAGE_CAPACITY_EXCEEDED = 207;
        int RC_FILE_COUNT_EXCEEDED = 208;
        int RC_FILE_NOT_FOUND = 209;
        int RC_FAILED_TO_RESET = 210;
    }

    /**
     * パラメータ解析結果コード(res_code)
     *
     */
    public interface TrashRestoreResult {
        int RC_OK = 100;
        int RC_INVALID_PARAMETER = 200;
        int RC_AUTH_FAILED = 201;
        int RC_FILE_NOT_FOUND = 202;
        int RC_UNEXPECTED_ERROR = 900;
    }

    // System
    int FB_OK = 200;
    /**
     * Bad Request ＜400＞
     */
    int FB_BAD_REQUEST = 400;
    /**
     * Not Found ＜404＞
     */
    int FB_NOT_FOUND = 404;
    /**
     * 507 Insufficient Storage
     */
    int FB_INSUFFICIENT_STORAGE = 507;
    /**
     * 409 Conflict - ファイル名の衝突
     */
    int FB_FILENAME_CONFLICT = 409;
    /**
     * Not Implemented ＜501＞
     */
    int FB_NOT_IMPLEMENTED = 501;
    /**
     * Authorization Required ＜401＞<br>
     * 認証NG
     */
    int FB_UNAUTHORIZED = 401;
    /**
     * サーバエラー ＜500＞
     */
    int FB_NG = 500;
}
