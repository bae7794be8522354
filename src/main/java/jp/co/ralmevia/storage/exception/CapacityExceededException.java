/*
 * Checked exception that wraps a cause and records which quota was exceeded, as one of the
 * EXCEEDED_ codes below.
 */
package jp.co.ralmevia.storage.exception;

public class CapacityExceededException extends StorageClientException {
    private static final long serialVersionUID = 1L;

    /**
     * どのクォータを超えたか
     */
    private final int mExceededQuota;

    /**
     * ファイルごと容量**を超えた場合
     */
    public static final int EXCEEDED_FILE = 0;

    /**
     * 全体の容量を超えた場合
     */
    public static final int EXCEEDED_STORAGE = 1;

    /**
     * The quota code is stored without checking, so a value other than EXCEEDED_FILE or
     * EXCEEDED_STORAGE is returned unchanged by getExceededQuota.
     */
    public CapacityExceededException(int exceededQuota, Throwable cause) {
        super(cause);
        mExceededQuota = exceededQuota;
    }

    /**
     * どのクォータを超えたかを取得する
     *
     * @return 超えたクォータ
     */
    public int getExceededQuota() {
        return mExceededQuota;
    }
}
