package jp.co.ralmevia.ozziocloud.cloud.result;

/**
 * ファイルアクセス連携操作後の結果.
 */
public class CloudFilesResult extends AbstractCloudResult {
    /** 成功時の共通インスタンス */
    public static final CloudFilesResult SUCCESS = new CloudFilesResult(null);
    /** 失敗時の共通インスタンス(主に null 値) */
    public static final CloudFilesResult NULL = new CloudFilesResult(new IllegalStateException("Cannot access!"));

    /**
     * Constructor.
     *
     * @param cause 失敗時の例外.
     *              成功時は null を指定.
     */
    public CloudFilesResult (Throwable cause) {
        super(cause);
    }
}
