/*
 * Builds failed results for file-sharing and trash operations, and logs each exception as an error
 * under the class given at construction before wrapping it. Each public method hands off to a
 * private helper that logs first and then constructs the result.
 */
package jp.co.ralmevia.ozziocloud.cloud.result;

import jp.co.ralmevia.ozziocloud.core.util.Log;

/**
 * 失敗時にエラーログを出力してから
 * 各クラウド操作の結果を生成するファクトリクラス.
 *
 */
public class CloudFailureResultFactory {
    /** ログ出力時のクラス */
    private final Class<?> mLogClass;

    /**
     * Constructor.
     *
     * @param logClass エラーログ出力時に使用するクラス
     */
    public CloudFailureResultFactory (Class<?> logClass) {
        mLogClass = logClass;
    }

    /**
     * 指定された例外からファイル連携操作の失敗型結果を生成する.
     *
     * @param e 発生した例外
     * @return 生成した失敗型のファイル連携の結果
     */
    public CloudFilesResult failedCloudFiles (Throwable e) {
        return createCloudFilesResult(e);
    }

    private CloudFilesResult createCloudFilesResult (Throwable e) {
        Log.e(mLogClass, "", e);
        // The exception becomes the result's cause, so isSuccess is false unless e itself is null.
        return new CloudFilesResult(e);
    }

    /**
     * 指定された例外からゴミ箱操作の失敗型結果を生成する.
     *
     * @param e 発生した例外
     * @return 生成した失敗型のゴミ箱操作の結果
     */
    public TrashcanResult failedTrashcan (Throwable e) {
        return createTrashcanResult(e);
    }

    private TrashcanResult createTrashcanResult (Throwable e) {
        Log.e(mLogClass, "", e);
        return new TrashcanResult(e);
    }

}
