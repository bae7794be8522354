package jp.co.ralmevia.ozziocloud.cloud.result;

/**
 * ゴミ箱操作後の結果.
 *
 */
public class TrashcanResult extends AbstractCloudResult {

    /** 成功時の共通インスタンス */
    public static final TrashcanResult SUCCESS = new TrashcanResult(null);
    /** 失敗時の共通インスタンス(主に null 値) */
    public static final TrashcanResult NULL = new TrashcanResult(new IllegalStateException("Cannot access!"));

    /**
     * Constructor.
     *
     * @param cause 失敗時の例外.
     *              成功時は null を指定.
     */
    public TrashcanResult (Throwable cause) {
        super(cause);
    }
}
