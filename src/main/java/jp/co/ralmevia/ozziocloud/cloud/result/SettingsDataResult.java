package jp.co.ralmevia.ozziocloud.cloud.result;

import android.content.Context;
import android.util.Pair;

import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;

/**
 * 設定データClient取得の結果.
 *
 */
public class SettingsDataResult <D> extends AbstractCloudResult {

    /** 結果 */
    private final D mData;

    /**
     * Constructor. プロパティから生成する.
     *
     * @param cause 失敗時の例外
     */
    protected SettingsDataResult (Throwable cause) {
        super(cause);
        // A failure result never carries data.
        mData = null;
    }

    /**
     * Constructor. プロパティから生成する.
     *
     * @param data 結果
     */
    protected SettingsDataResult (D data) {
        // Passing a null cause marks this as a success even when data is null, so success with
        // null data is possible.
        super(null);
        mData = data;
    }

    /**
     * 結果を取得します.
     *
     * @return 結果
     */
    public D getData () {
        return mData;
    }

    /**
     * 成功時の結果を生成する.
     *
     * @param data 結果
     * @return 生成結果
     */
    public static <D> SettingsDataResult<D> success (D data) {
        // If D is itself Throwable, overload resolution can pick the cause constructor instead and
        // build a failure.
        return new SettingsDataResult<D>(data);
    }

    /**
     * 失敗時の結果を生成する.
     *
     * @param cause 例外
     * @return 生成結果
     */
    public static <D> SettingsDataResult<D> failure (Throwable cause) {
        return new SettingsDataResult<D>(cause);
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
        // On success the cause is null, which maps to FAILED_BY_NONE and then, through the default
        // case, to the unknown message; call this only after a failure.
        return SettingsActionResult.getDisplayFailedBy(context, SettingsActionResult.getFailedBy(getCause()));
    }

    /**
     * 発生した例外からエラーログ向けのエラーメッセージを取得する.<br>
     * 発生した例外からエラー種別を取得し、{@link SettingsActionResult#getErrorMessageAndCode(int)} の結果から
     * {@link ErrorUtil#buildLog(Context, int, int)} を呼び出して返す.<br>
     * 本メソッドの戻り値はログに出力する事を想定している.<br>
     * メッセージIDまたはエラーコードIDが無い場合は空文字を返す.
     *
     * @param context
     * @return 例外から生成したエラーログ向けのエラーメッセージ
     */
    public String getErrorLog (Context context) {
        Pair<Integer, Integer> messageAndCode =
                SettingsActionResult.getErrorMessageAndCode(
                        SettingsActionResult.getFailedBy(getCause()));
        int messageId = messageAndCode.first;
        int errorCodeId = messageAndCode.second;

        // Unlike the display message, the log needs both IDs; FAILED_BY_ALREADY_RUNNING has no
        // code ID, so it logs an empty string.
        return (messageId == 0) ? "" :
                (errorCodeId == 0) ? "" :
                        ErrorUtil.buildLog(context, messageId, errorCodeId);
    }
}
