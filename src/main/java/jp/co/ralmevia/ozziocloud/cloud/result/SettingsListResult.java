package jp.co.ralmevia.ozziocloud.cloud.result;

import android.content.Context;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;

/**
 * 設定リスト取得の結果.
 *
 */
public class SettingsListResult <E> extends AbstractCloudResult {
    /** 結果 */
    private final List<E> mList;

    /**
     * Constructor. プロパティから生成する.
     *
     * @param cause 失敗時の例外
     */
    protected SettingsListResult (Throwable cause) {
        super(cause);
        // A failure result always has a null list, which isEmpty treats as empty.
        mList = null;
    }

    /**
     * Constructor. プロパティから生成する.
     *
     * @param list 結果
     */
    protected SettingsListResult (List<E> list) {
        // Passing a null cause marks this as a success, even when the list itself is null.
        super(null);
        mList = list;
    }

    /**
     * 結果リストを取得します.
     *
     * @return 結果リスト
     */
    public List<E> getList () {
        return mList;
    }

    /**
     * 成功時の結果を生成する.
     *
     * @param list 結果リスト
     * @return 生成結果
     */
    public static <E> SettingsListResult<E> success (List<E> list) {
        return new SettingsListResult<E>(list);
    }

    /**
     * 空のリストを持つ成功結果を生成する.
     *
     * @return 生成結果
     */
    public static <E> SettingsListResult<E> emptyList () {
        // The empty list from Collections is immutable, so callers must not add to the list
        // returned by getList.
        List<E> list = Collections.emptyList();
        return success(list);
    }

    /**
     * 失敗時の結果を生成する.
     *
     * @param cause 例外
     * @return 生成結果
     */
    public static <E> SettingsListResult<E> failure (Throwable cause) {
        return new SettingsListResult<E>(cause);
    }

    /**
     * 結果リストが空か.
     *
     * @return <code>true</code>: 空、<code>false</code>: 結果あり
     */
    public boolean isEmpty () {
        // Failure results also count as empty, so check isSuccess to tell a failure from an empty
        // success.
        return (mList == null) || mList.isEmpty();
    }

    /**
     * 発生した例外からユーザ向け表示用のエラーメッセージを取得する.<br>
     * 発生した例外からエラー種別を取得し、{@link SettingsActionResult#getDisplayFailedBy(Context, int)} を呼び出して返す.<br>
     * 本メソッドの戻り値はアンドロイドOSのダイアログに表示する事を想定している.<br>
     * 表示すべきメッセージが無い場合は空文字を返す.
     *
     * @param context
     * @return 例外から生成した表示用のエラーメッセージ.
     */
    public String getErrorMessage (Context context) {
        // On success this yields the unknown message, because a null cause maps to FAILED_BY_NONE,
        // which falls to the default case.
        return SettingsActionResult.getDisplayFailedBy(context,
                                        SettingsActionResult.getFailedBy(getCause()));
    }

    /**
     * 発生した例外からエラーログ向けのエラーメッセージを取得する.<br>
     * 発生した例外からエラー種別を取得し、{@link SettingsActionResult#getErrorMessageAndCode(int)} の結果から
     * {@link ErrorUtil#buildLog(Context, int, int)} を呼び出して返す.<br>
     * 本メソッドの戻り値はログに出力する事を想定している.<br>
     * メッセージIDまたはエラーコードIDが無い場合は空文字を返す.
     *
     * @param context
     * @return 例外から生成したエラーログ向けのエラーメッセージ.
     */
    public String getErrorLog (Context context) {
        Pair<Integer, Integer> messageAndCode =
                SettingsActionResult.getErrorMessageAndCode(
                        SettingsActionResult.getFailedBy(getCause()));
        int messageId = messageAndCode.first;
        int errorCodeId = messageAndCode.second;

        // An empty string is returned when either ID is zero, for example for a running conflict,
        // which has a message but no code.
        return (messageId == 0) ? "" :
                (errorCodeId == 0) ? "" :
                        ErrorUtil.buildLog(context, messageId, errorCodeId);
    }
}
