package jp.co.ralmevia.ozziocloud.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 共通エラー向け補助クラス
 *
 */
public class ErrorUtil {

    private static final String ERROR_CODE_SEPARATOR = ":";

    /**
     * エラーコードを付きのトーストメッセージ表示
     *
     * @param context コンテキスト
     * @param messageId メッセージのリソースID
     * @param errorCodeId エラーコードのリソースID
     */
    public static void showToast(Context context, int messageId, int errorCodeId) {
        Toast.makeText(context, buildMessage(context, messageId, errorCodeId), Toast.LENGTH_LONG).show();
    }

    /**
     * エラーコードからメッセージを構築する
     *
     * @param context コンテキスト
     * @param messageId メッセージのリソースID
     * @param errorCodeId エラーコードのリソースID
     * @return エラーコードが付いたメッセージ文字列
     */
    public static String buildMessage(Context context, int messageId, int errorCodeId) {

        // Resource id 0 means no error code, so only the message is used.
        return buildMessage(context.getString(messageId), (errorCodeId == 0) ? null : context.getString(errorCodeId));
    }

    /**
     * エラーコードからメッセージを構築する
     *
     * @param message メッセージ
     * @param errorCode エラーコード
     * @return エラーコードが付いたメッセージ文字列
     */
    public static String buildMessage(String message, String errorCode) {

        final StringBuilder builder = new StringBuilder();

        // エラーコード付加
        if ( ! TextUtils.isEmpty(errorCode)) {
            // For example, code E01 with message Failed gives E01:Failed. A null or empty code
            // gives just Failed.
            builder.append(errorCode).append(ERROR_CODE_SEPARATOR);
        }

        // エラーメッセージ付加
        builder.append(String.valueOf(message));

        // A null message appears as the text null.
        return builder.toString();
    }

    /**
     * エラーコードからログタグとメッセージを構築する
     *
     * @param messageId メッセージのリソースID
     * @param errorCodeId エラーコードのリソースID
     * @return エラーコードが付いたメッセージ文字列
     */
    public static String buildLog(Context context, int messageId, int errorCodeId) {

        // Resource id 0 means no code tag.
        return buildLog(context.getString(messageId), (errorCodeId == 0) ? null : context.getString(errorCodeId));
    }

    /**
     * エラーコードからログタグとメッセージを構築する
     *
     * @param message メッセージ
     * @param errorCode エラーコード
     * @return エラーコードが付いたメッセージ文字列
     */
    public static String buildLog(String message, String errorCode) {

        final StringBuilder builder = new StringBuilder();

        // エラーコードが付いたログ用のタグ付加
        if ( ! TextUtils.isEmpty(errorCode)) {
            // Same inputs as buildMessage, but the result is [E01]Failed, with brackets and no
            // separator.
            builder.append("[").append(errorCode).append("]");
        }
        // エラーメッセージ付加
        builder.append(String.valueOf(message));

        return builder.toString();
    }

}
