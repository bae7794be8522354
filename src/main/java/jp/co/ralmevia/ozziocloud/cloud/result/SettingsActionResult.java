/*
 * Holds the outcome of a settings backup or restore and turns it into display text. A result is a
 * cause (null on success) plus optional per-item detail rows; getItems flattens those rows into a
 * string array with three cells per row: name, success mark and status text. getFailedBy maps the
 * shared RUNNING and NULL instances, and each exception type, to an integer failure code.
 * getErrorMessageAndCode maps that code to a pair of string resource ids, and getDisplayFailedBy
 * builds the user message from the pair. The data and list result classes in this package call the
 * same static mapping methods.
 */
package jp.co.ralmevia.ozziocloud.cloud.result;

import android.content.Context;
import android.util.Pair;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.SettingsClient;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator.CommunicationResult;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsBackupNotUpdatedException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientCloudErrorException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientDeviceErrorException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientExceptionVisitor;

/**
 * 共通設定のバックアップ・リストア実行後の結果.
 */
public class SettingsActionResult extends AbstractCloudResult {
    // プロパティ
    public static final int FAILED_BY_NONE = 0;
    /**
     * These failure kinds come out of getFailedBy and feed getErrorMessageAndCode; 999 is the
     * cloud fallback in that switch.
     */
    public static final int FAILED_BY_ALREADY_RUNNING = 1;
    public static final int FAILED_BY_NOT_UPDATED = 2;
    public static final int FAILED_BY_NOT_ACCESSABLE = 3;
    public static final int FAILED_BY_CANCELED = 4;
    public static final int FAILED_BY_DEVICE_STORAGE_FAILED = 5;
    public static final int FAILED_BY_UNKNOWN = 9;
    public static final int FAILED_BY_CLOUD_UNKNWON = 999;

    // エラーコード
    public static final int FAILED_BY_NETWORK_UNAVAILABLE = 100;
    /**
     * These codes share one number space with the kinds above, because getFailedBy passes a cloud
     * communication error code through unchanged (except cancellation). For example, 301 from the
     * cloud reaches getErrorMessageAndCode as capacity over.
     */
    public static final int FAILED_BY_CONTRACT_FAILED = 200;
    public static final int FAILED_BY_CONTRACT_INVALID_ACCOUNT = 201;
    public static final int FAILED_BY_CONTRACT_FATAL = 299;
    public static final int FAILED_BY_STORAGE_FAILED = 300;
    public static final int FAILED_BY_STORAGE_CAPACITY_OVER = 301;

    /** 成功時の共通インスタンス */
    public static final SettingsActionResult SUCCESS = new SettingsActionResult(null);
    /** 失敗時の共通インスタンス(主に null 値) */
    public static final SettingsActionResult NULL = new SettingsActionResult(new IllegalStateException("Cannot access!"));
    /** 実行中による失敗時の共通インスタンス */
    public static final SettingsActionResult RUNNING = new SettingsActionResult(new IllegalStateException("Running!"));

    /** 列インデックス: 項目名 */
    public static final int COLUMN_NAME = 0;
    /** 列インデックス: 成否マーク */
    public static final int COLUMN_MARK = 1;
    /** 列インデックス: 詳細情報 */
    public static final int COLUMN_INFO = 2;
    /** 列数 */
    private static final int NUM_OF_COLUMNS = 3;

    /** 詳細行 */
    private SettingsClient.BackupRestoreResult[] mDetailedResults;

    /**
     * Constructor.
     * プロパティから生成する.
     *
     * @param cause 失敗時の例外.
     *              成功時は null を指定.
     */
    public SettingsActionResult (Throwable cause) {
        // The detail rows start as null, so hasItems is false until withDetailedResults is called.
        super(cause);
    }

    /**
     * 詳細行指定メソッド.<br>
     * マルチ行の表示を行う場合は本メソッドで詳細行を指定してください.
     *
     * @param detailedResults 詳細行
     * @return 結果オブジェクト(this)
     */
    public SettingsActionResult withDetailedResults (SettingsClient.BackupRestoreResult... detailedResults) {
        // Calling with no arguments stores a zero-length array, which still makes hasItems true.
        // Calling this on a shared instance such as SUCCESS sets the rows for every holder of that
        // instance.
        mDetailedResults = detailedResults;
        // Returns this so it can be chained after the constructor, as in new
        // SettingsActionResult(e).withDetailedResults(r1, r2).
        return this;
    }

    /**
     * 詳細行が存在するか.
     *
     * @return <code>true</code>: 詳細行が存在する
     */
    public boolean hasItems () {
        // Only null counts as absent; an empty array counts as present and yields an empty items
        // array.
        return mDetailedResults != null;
    }

    /**
     * 詳細行配列を返す.
     * 最初に {@link #hasItems() hasItems()} を呼び出して確認する.
     *
     * @param context
     * @return 詳細行配列.
     *          詳細行が無い場合は null.
     */
    public String[] getItems (Context context) {
        String[] items;
        if (mDetailedResults == null) {
            items = null;

        } else {
            // Both marks are read once here and reused for every row.
            String success = context.getString(R.string.success_mark);
            String failure = context.getString(R.string.failure_mark);

            // The cell for row r and column c sits at r * 3 + c. For example, two rows give six
            // cells, and row 1's info cell is index 1 * 3 + 2 = 5.
            items = new String[mDetailedResults.length * NUM_OF_COLUMNS];
            int row = 0;
            for (SettingsClient.BackupRestoreResult result : mDetailedResults) {
                items[row * NUM_OF_COLUMNS + COLUMN_NAME] = getDisplayName(result.getSubCategory());
                items[row * NUM_OF_COLUMNS + COLUMN_MARK] = result.isSuccess() ? success : failure;
                // This cell is null when the row has no status to show.
                items[row * NUM_OF_COLUMNS + COLUMN_INFO] = getDetailedInfo(context, result);
                row ++;
            }
        }
        return items;
    }

    /**
     * 詳細行の項目名を生成する.<br>
     * カテゴリ -> カテゴリ、サブカテゴリ -> カテゴリ + サブカテゴリ の名前にする.
     *
     * @param subCategory サブカテゴリ
     * @return 変換後の項目名
     */
    private static String getDisplayName (SettingsSubCategory subCategory) {
        // The category name is used alone when it equals the subcategory name. Otherwise the two
        // are joined with no separator; category "A" with subcategory "B" gives "AB".
        String displayName = subCategory.getSettingsCategory().getDisplayName();

        String subDisplayName = subCategory.getDisplayName();
        if (!displayName.equals(subDisplayName)) {
            displayName = displayName + subDisplayName;
        }

        return displayName;
    }

    /**
     * 詳細行毎のステータス値を返す.
     *
     * @param context
     * @param result
     * @return ステータス値
     */
    private static String getDetailedInfo (Context context, SettingsClient.BackupRestoreResult result) {
        // 0 stands for "no message" and becomes a null return at the end.
        int infoId = 0;

        // A successful row gets text only when zero items succeeded; any positive count leaves
        // infoId at 0.
        if (result.isSuccess()) {
            // 詳細行毎に件数がゼロの場合だけ、ステータス値を返す (一個でも「あり」の場合は何も表さない)
            if (result.getSucceededCount() == 0) {
                infoId = R.string.error_settings_action_no_data;
            }

        } else if (result.isFailureCloud()) {
            // Cloud failures reuse this class's error codes. 200 and 201 share the contract
            // message, while 299 and 999 both fall to the cloud-unknown default.
            switch (result.getErrorCode()) {
                case FAILED_BY_NETWORK_UNAVAILABLE:
                    infoId = R.string.error_settings_action_network_unavailable;
                    break;
                case FAILED_BY_CONTRACT_FAILED:
                case FAILED_BY_CONTRACT_INVALID_ACCOUNT:
                    infoId = R.string.error_settings_action_contract_failed;
                    break;
                case FAILED_BY_STORAGE_FAILED:
                    infoId = R.string.error_settings_action_storage_failed;
                    break;
                case FAILED_BY_STORAGE_CAPACITY_OVER:
                    infoId = R.string.error_settings_action_storage_capacity_over;
                    break;
                default:
                    infoId = R.string.error_settings_action_cloud_unknown;
                    break;
            }

        } else {
            // Device-side failures use BackupRestoreResult's own codes instead of this class's.
            switch (result.getErrorCode()) {
                case SettingsClient.BackupRestoreResult.ERROR_READ_FAILURE: // 読み込み失敗
                    infoId = R.string.error_settings_action_reading_failed;
                    break;
                case SettingsClient.BackupRestoreResult.ERROR_WRITE_FAILURE: // 書き込み失敗
                    infoId = R.string.error_settings_action_writing_failed;
                    break;
                default:
                    infoId = R.string.error_settings_action_unknown;
                    break;
            }
        }

        return (infoId == 0) ? null : context.getString(infoId);
    }

    /**
     * カラム数を返す.
     *
     * @return カラム数 (=3固定)
     */
    public int getColumnCount () {
        return NUM_OF_COLUMNS;
    }

    /**
     * 失敗した原因を返す.
     * RUNNING 値の場合は常に FAILED_BY_ALREADY_RUNNING を返す.
     * NULL 値の場合は常に FAILED_BY_NOT_ACCESSABLE を返す.
     *
     * @return 失敗した原因
     */
    public int getFailedBy () {
        int failedBy;
        // This is an identity comparison, so only the shared instances match. A new result holding
        // its own "Running!" IllegalStateException goes through the exception mapping and yields
        // FAILED_BY_UNKNOWN.
        if (this == RUNNING) {
            failedBy = FAILED_BY_ALREADY_RUNNING;

        } else if (this == NULL) {
            failedBy = FAILED_BY_NOT_ACCESSABLE;

        } else {
            // SUCCESS has a null cause, so it maps to FAILED_BY_NONE.
            failedBy = getFailedBy(getCause());
        }

        return failedBy;
    }

    /**
     * 指定の例外から失敗の原因種別を返す.<br>
     * 例外の種別により原因種別を振り分けている.
     *
     * @param cause 原因となった例外
     * @return 失敗の原因種別
     */
    static int getFailedBy (Throwable cause) {
        int failedBy;

        if (cause == null) {
            failedBy = FAILED_BY_NONE;

        } else {
            // 例外のタイプで分ける
            Integer result;

            // For a SettingsClientException, getErrorData picks one visitor method. A device error
            // gives 5, a backup that was not updated gives 2, and any other client exception gives
            // 9. A cloud error passes its communication code through, except cancellation, which
            // becomes 4.
            if (	(cause instanceof SettingsClientException) &&
                    (null != (result = ((SettingsClientException) cause).getErrorData(new SettingsClientExceptionVisitor<Integer>() {
                        @Override
                        public Integer getErrorData(SettingsClientDeviceErrorException e) {
                            return FAILED_BY_DEVICE_STORAGE_FAILED;
                        }
                        @Override
                        public Integer getErrorData(SettingsClientCloudErrorException e) {
                            int errorCode = e.getCommunicationResult().getErrorCode();
                            // An unlisted cloud code, such as 500, survives here and later falls
                            // to the default branch of getErrorMessageAndCode.
                            return (errorCode == CommunicationResult.ERROR_CANCELED) ? FAILED_BY_CANCELED : errorCode;
                        }
                        @Override
                        public Integer getErrorData(SettingsBackupNotUpdatedException e) {
                            return FAILED_BY_NOT_UPDATED;
                        }
                        @Override
                        public Integer getErrorData(SettingsClientException e) {
                            return FAILED_BY_UNKNOWN;
                        }
                    })))
                            ) {
                // The condition guarantees that result is non-null, so unboxing cannot fail.
                failedBy = result;

            } else {
                // Any other throwable, or a null value from the visitor, is classed as unknown.
                failedBy = FAILED_BY_UNKNOWN;
            }
        }

        return failedBy;
    }

    /**
     * 失敗原因種別から表示用メッセージを返す.
     * 本メソッドは原因が判明しているときに使う.
     *
     * @param context
     * @param failedBy 失敗原因種別
     * @return 表示用メッセージ
     */
    public static String getDisplayFailedBy (Context context, int failedBy) {
        // エラーメッセージIDの取得
        Pair<Integer, Integer> messageAndCode = getErrorMessageAndCode(failedBy);
        int messageId = messageAndCode.first;
        // The method returns an empty string when messageId is 0 (codes 3 and 299). It returns the
        // bare message when there is no error code (already running). Otherwise ErrorUtil combines
        // both ids.
        int errorCodeId = messageAndCode.second;

        // 表示用エラーメッセージの生成
        return (messageId == 0) ? "" :
                (errorCodeId == 0) ? context.getString(messageId) : ErrorUtil.buildMessage(context, messageId, errorCodeId);
    }

    /**
     * 失敗種別からメッセージIDとエラーコードIDを生成する.
     *
     * @param failedBy 失敗原因種別
     * @return メッセージとエラーコードの文字列リソースID.
     *          first: メッセージID, second: エラーコードID
     */
    static Pair<Integer, Integer> getErrorMessageAndCode (int failedBy) {
        // Every switch branch, including default, assigns both ids before the Pair is built.
        int messageId, errorCodeId;

        switch (failedBy) {
            // A run that collides with an automatic backup shows a fixed message with no code.
            case FAILED_BY_ALREADY_RUNNING:
                // 自動実行と競合したときは固定メッセージ
                messageId = R.string.settings_conflicted_with_auto_backup;
                errorCodeId = 0; // エラーコードは表示しない
                break;

            // Both codes yield (0, 0), so the display text and the log text built from them are
            // both empty strings.
            case FAILED_BY_NOT_ACCESSABLE:
            case FAILED_BY_CONTRACT_FATAL:
                // アクセス不可または契約の致命的エラーの場合は何も表示しない
                Log.w(SettingsActionResult.class, "Don't show anything in forced-logout!");
                messageId = 0;
                errorCodeId = 0;
                break;

            case FAILED_BY_NETWORK_UNAVAILABLE:
                messageId = R.string.error_settings_action_network_unavailable;
                errorCodeId = R.string.error_network_unavailable_code;
                break;

            case FAILED_BY_CONTRACT_FAILED:
                messageId = R.string.error_settings_action_contract_failed;
                errorCodeId = R.string.error_usersite_failed_code;
                break;
            // 200 and 201 share one message but carry different error code ids.
            case FAILED_BY_CONTRACT_INVALID_ACCOUNT:
                messageId = R.string.error_settings_action_contract_failed;
                errorCodeId = R.string.error_contractmissing_code;
                break;

            case FAILED_BY_STORAGE_FAILED:
                messageId = R.string.error_settings_action_storage_failed;
                errorCodeId = R.string.error_storage_failed_code;
                break;
            case FAILED_BY_STORAGE_CAPACITY_OVER:
                messageId = R.string.error_settings_action_storage_capacity_over;
                errorCodeId = R.string.error_storage_capacity_over_code;
                break;

            case FAILED_BY_CLOUD_UNKNWON:
                messageId = R.string.error_settings_action_cloud_unknown;
                errorCodeId = R.string.error_other_cloud_code;
                break;

            // Codes 2, 4, 5 and 9, and any cloud code not listed above, all end up with the
            // generic unknown message and code.
            case FAILED_BY_DEVICE_STORAGE_FAILED:
            case FAILED_BY_UNKNOWN:
            default:
                messageId = R.string.error_settings_action_unknown;
                errorCodeId = R.string.error_other_code;
                break;
        }

        return Pair.create(messageId, errorCodeId);
    }
}
