package jp.co.ralmevia.freebit.data.result;

/**
 * ステータス情報のみのレスポンスクラス。<br>
 */
public class FreeBitResultNoData extends FreeBitResultBase {

}
