package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * 登録を行う上で発生する例外クラス
 * <p>
 * シグネチャーやメソッド名など<br>
 * {@link Exception}からの代替
 * </p>
 * The base class which expresses the exceptional case occurred
 * at a time of handle
 */
public class ContractClientException extends Exception {

    /**
     * The serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 新しい例外を作成します
     * <p>
     * Creates a new exception
     * </p>
     */
    public ContractClientException() {
        super();
    }

    /**
     * 特定のメッセージを含む新しい例外を作成します。
     * <p>
     * オプションで、他の例外の原因を設定することができます
     * </p>
     *
     * @param detailMessage
     *            メッセージ
     * @param throwable
     *            例外<i>cause</i>
     */
    public ContractClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * 特定のメッセージを含む新しい例外を作成します。
     * <p>
     * Creates a new exception with the specified message.
     * </p>
     *
     * @param detailMessage
     *            メッセージ
     */
    public ContractClientException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 他の例外の原因を設定します
     * <p>
     * オプションで、他の例外の原因を設定することができます
     * </p>
     *
     * @param throwable
     *            例外<i>cause</i>
     */
    public ContractClientException(Throwable throwable) {
        super(throwable);
    }

}
