/*
 * Declares the client contract for backing up settings sub-categories to the cloud, trimming old
 * backup generations, and restoring or importing them. It also declares the listener that is told
 * when each sub-category's backup or restore begins and ends. Import methods chain by type: the
 * folders listed for a sub-category feed downloadFileToImport, whose file info feeds
 * importSettings. Restore methods chain the same way: restore folders lead to their category
 * folders, which restoreSettings takes. Each backup, restore or import reports a
 * BackupRestoreResult that holds its success flag and sub-category in fields, and any count or
 * error details in a Bundle.
 */
package jp.co.ralmevia.ozziocloud.settings;

import android.os.Bundle;

import java.util.List;

import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicationException;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRestoreFolder;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientException;

/**
 * 設定アプリ用コンピュータとの通信クライアントのインターフェース<br>
 */
public interface SettingsClient {
    /** サービス実行の通知用リスナー */
    public static interface Listener {
        /** 復元開始の通知を受け取るメソッド */
        public void onRestoreBegin(SettingsSubCategory subCategory);

        /** 復元終了の通知を受け取るメソッド */
        public void onRestoreEnd(SettingsSubCategory subCategory);

        /** バックアップ開始の通知を受け取るメソッド */
        public void onBackupBegin(SettingsSubCategory subCategory);

        /** バックアップ終了の通知を受け取るメソッド */
        public void onBackupEnd(SettingsSubCategory subCategory);
    }

    /**
     * 実行中の処理をキャンセルする<br>
     * @param identifier キャンセルを認識するための任意の情報
     */
    public void cancel(final Bundle identifier);

    /**
     * 実行中だった処理を再開する<br>
     * @param identifier 再開を認識するための任意の情報
     */
    public void resume(final Bundle identifier);

    /**
     * 指定カテゴリ以下をクラウドにアップロードする
     * @param folderName クラウドにアップロードするフォルダの名前
     * @param manual 手動アップロードの場合はtrue
     * @param categories アップロード対象のカテゴリ群
     * @return 各アップロードの結果
     * @throws SettingsClientException アップロードに失敗した場合にスローされる
     * */
    public BackupRestoreResult[] backupSettings(final String folderName, final boolean manual,
            final SettingsSubCategory... categories) throws SettingsClientException;

    /**
     * バックアップの世代削除を行う
     * @param folderName 世代削除対象のバックアップフォルダのcloudName
     * @param trimInfo 世代削除時に世代数を判定する情報
     */
    public void trimBackupSettings(final String folderName, final TrimInfo trimInfo);

    /**
     * カテゴリ復元対象フォルダの一覧を取得
     * @param category 取得するカテゴリ
     * @return 復元対象フォルダの一覧
     * */
    public List<SettingsRestoreFolder> listFoldersToRestore(String category)
        throws SettingsClientException;

    /**
     * サブカテゴリ対象のバックアップフォルダの一覧を取得
     * @param subCategory 取得するサブカテゴリ
     * @return バックアップフォルダの一覧
     */
    List<SettingsFolder> listFoldersToImport(SettingsSubCategory subCategory)
        throws SettingsClientException;

    /**
     * サブカテゴリ対象のバックアップのフォルダからカテゴリをリストアするためのオブジェクトを返す
     * @param folder 復元対象のフォルダ
     * @return 取得結果
     */
    public List<SettingsFolder> listCategoriesToRestore(SettingsRestoreFolder folder)
        throws SettingsClientException;

    /**
     * インポート用のコンテントをダウンロードします
     * @param targetApplication ターゲットのアプリケーションの設定ファイルを保持するオブジェクト
     * @return ダウンロードしたファイルの情報
     */
    public SettingsFileInfo downloadFileToImport(final SettingsFolder targetApplication)
        throws SettingsClientException;

    /**
     * 設定をインポートするメソッド<br>
     * @param folder サブカテゴリのフォルダ
     * @return 処理の結果
     */
    public BackupRestoreResult importSettings(final SettingsFileInfo folder)
        throws SettingsClientException;

    /**
     * クラウドフォルダから指定カテゴリの設定を復元する<br>
     * 設定復元対応のカテゴリのみ、対象カテゴリに指定可能。
     * @param folders 復元対象のフォルダ
     * @return 復元結果
     * @throws SettingsClientException 復元失敗時にスローされる
     * */
    public BackupRestoreResult[] restoreSettings(List<SettingsFolder> folders)
            throws SettingsClientException;

    /**
     * アップロード/復元の結果を返すクラス<br>
     * */
    public static class BackupRestoreResult {
        /**
         * These are the Bundle keys. The two failure keys are written only by the failure
         * factories, and the count key only by the two-argument success factory.
         */
        private static final String DATA_FAILURE_ERROR_TYPE = "errorType";

        private static final String DATA_FAILURE_ERROR_CODE = "errorCode";

        private static final String DATA_SUCCESS_COUNT = "count";

        /** エラーコード（読み込み失敗） */
        public static final int ERROR_READ_FAILURE = 0;

        /** エラーコード（書き込み失敗） */
        public static final int ERROR_WRITE_FAILURE = 1;

        /** エラーの種類（端末） */
        public static final int ERROR_TYPE_DEVICE = 0;

        /** エラーの種類（クラウド） */
        public static final int ERROR_TYPE_CLOUD = 1000;

        /** エラーコード（不明） */
        public static final int ERROR_UNKNOWN = 9;

        /**
         * Success and sub-category are fixed fields, while everything optional lives in
         * mResultData, so each getter falls back to a default when its key is absent.
         */
        private final boolean mSuccess;
        private final SettingsSubCategory mSubCategory;
        private final Bundle mResultData;

        /**
         * Rejects a null bundle after assigning the fields, so every instance has a Bundle to
         * read; the static factories always pass a new one.
         */
        protected BackupRestoreResult(final boolean success, final SettingsSubCategory subCategory,
                final Bundle resultData) {
            mSuccess = success;
            mSubCategory = subCategory;
            mResultData = resultData;
            if (resultData == null) {
                throw new NullPointerException();
            }
        }

        /** 処理の成功時に生成される */
        public static BackupRestoreResult success(final SettingsSubCategory subCategory) {
            // No count is stored, so getSucceededCount on this result returns -1.
            return new BackupRestoreResult(true, subCategory, new Bundle());
        }

        /**
         * 処理の成功時に生成される
         * @param subCategory サブカテゴリ
         * @param count 成功した件数
         */
        public static BackupRestoreResult success(final SettingsSubCategory subCategory,
                final int count) {
            final Bundle data = new Bundle();
            // A count of 0 is stored as-is and stays distinct from the -1 that means no count.
            data.putInt(DATA_SUCCESS_COUNT, count);
            return new BackupRestoreResult(true, subCategory, data);
        }

        /** クラウドとの通信に失敗したときの結果を生成*/
        public static BackupRestoreResult failure(final SettingsSubCategory subCategory,
                final CloudCommunicationException e) {
            final Bundle data = new Bundle();
            data.putInt(DATA_FAILURE_ERROR_TYPE, ERROR_TYPE_CLOUD);
            // Marks the failure as a cloud one (type 1000) and copies the error code carried in
            // the exception's result.
            data.putInt(DATA_FAILURE_ERROR_CODE, e.getResult().getErrorCode());
            return new BackupRestoreResult(false, subCategory, data);
        }

        /**
         * 処理の失敗時に生成される<br>
         * @param subCategory サブカテゴリ
         * @param errorCode エラーコード
         */
        public static BackupRestoreResult failure(final SettingsSubCategory subCategory,
                final int errorCode) {
            final Bundle data = new Bundle();
            // Device failures store type 0 with the given code, such as ERROR_READ_FAILURE (0) or
            // ERROR_WRITE_FAILURE (1).
            data.putInt(DATA_FAILURE_ERROR_TYPE, ERROR_TYPE_DEVICE);
            data.putInt(DATA_FAILURE_ERROR_CODE, errorCode);
            return new BackupRestoreResult(false, subCategory, data);
        }

        /**
         * 処理が成功したかどうかの結果を取得するメソッド<br>
         * @return 処理が成功したかどうかの結果
         */
        public boolean isSuccess() {
            // This is the flag given at construction, and only the success factories set it true.
            return mSuccess;
        }

        /**
         * サブカテゴリを返すメソッド
         * @return サブカテゴリ
         */
        public SettingsSubCategory getSubCategory() {
            return mSubCategory;
        }

        /**
         * 処理に成功した件数を取得する<br>
         * @return 成功した件数、件数が設定されていない場合は-1
         */
        public int getSucceededCount() {
            // Returns -1 for results built without a count, including all failures.
            return mResultData.getInt(DATA_SUCCESS_COUNT, -1);
        }

        /**
         * クラウドとの通信時にエラーが発生したかどうかを返すメソッド
         * @return クラウドとの通信時にエラーが発生ならばtrue、エラーが発生していない場合はfalseを返す
         */
        public boolean isFailureCloud() {
            // Bundle.getInt returns 0 for a missing key, which equals ERROR_TYPE_DEVICE. So
            // success results and device failures both give false, and only type 1000 gives true.
            return (mResultData.getInt(DATA_FAILURE_ERROR_TYPE) == ERROR_TYPE_CLOUD);
        }

        /**
         * 処理の失敗時に、エラーコードを取得するメソッド
         * @return エラーコード 設定されていない場合はERROR_UNKNOWN
         */
        public int getErrorCode() {
            // Success results have no code and return ERROR_UNKNOWN (9), while a device read
            // failure returns 0, so the code alone cannot tell success from failure without
            // isSuccess.
            return mResultData.getInt(DATA_FAILURE_ERROR_CODE, ERROR_UNKNOWN);
        }
    }

    /**
     * 世代削除時に渡される情報のインターフェース
     * */
    public interface TrimInfo {
        /** 世代削除時の世代数を返す */
        int getMaxGeneration();

        /** 世代削除時に手動世代の削除かを判定する */
        boolean isManualBackup();
    }
}
