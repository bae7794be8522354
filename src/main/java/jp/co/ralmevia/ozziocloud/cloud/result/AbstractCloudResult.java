package jp.co.ralmevia.ozziocloud.cloud.result;

/**
 * 基底クラス.
 * クラス自体に限定子を指定していないため、
 * パッケージ内からのみ利用される.
 *
 */
abstract class AbstractCloudResult {
    /** 失敗時の原因 */
    private final Throwable mCause;

    /**
     * Constructor.
     *
     * @param cause 失敗時の原因.
     *              成功時は null を指定.
     */
    protected AbstractCloudResult (Throwable cause) {
        // A null cause is what marks success; any non-null cause, even a harmless one, makes the
        // result a failure.
        mCause = cause;
    }

    /**
     * @return 処理が成功したか.
     */
    public boolean isSuccess () {
        // Success is derived only from the cause being null, so there is no separate flag to keep
        // in sync.
        return mCause == null;
    }

    /**
     * 失敗時の原因を返す.
     * 成功時は常に null.
     *
     * @return 失敗時の原因
     */
    public Throwable getCause () {
        return mCause;
    }
}
