package jp.co.ralmevia.ozziocloud.data;

import java.io.Serializable;

import jp.co.ralmevia.ozziocloud.core.util.Log;

/**
 * 契約の検証に失敗した理由。causedBy は検証処理が書き込み、causedOn は検出した契機を表す。
 */
public class ContractFailure implements Serializable {
    private static final long serialVersionUID = 1L;

    public int causedBy;
    public int causedOn;

    public ContractFailure() {
        this(-1, -1);
    }

    public ContractFailure(int causedBy, int causedOn) {
        this.causedBy = causedBy;
        this.causedOn = causedOn;
    }

    public void dump() {
        Log.i(getClass(), "causedBy=" + causedBy + ", causedOn=" + causedOn);
    }
}
