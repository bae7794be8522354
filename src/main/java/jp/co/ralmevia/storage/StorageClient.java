package jp.co.ralmevia.storage;

import java.io.File;
import java.math.BigInteger;
import java.util.List;

import jp.co.ralmevia.storage.data.ConflictPolicy;
import jp.co.ralmevia.storage.data.StorageCapacity;
import jp.co.ralmevia.storage.data.StorageFile;
import jp.co.ralmevia.storage.exception.OperationConflictException;
import jp.co.ralmevia.storage.exception.StorageCapacityOverException;
import jp.co.ralmevia.storage.exception.StorageClientException;
import jp.co.ralmevia.storage.exception.StorageFileNotFoundException;
import jp.co.ralmevia.storage.exception.WriteConflictException;

/**
 * Every operation that can fail throws StorageClientException or one of its subclasses, so a
 * caller catching that type alone covers all listed failures.
 */
public interface StorageClient {
    /**
     * 処理状態の通知を受け取るリスナー
     */
    public static interface OnUploadStateListener {
        /**
         * @param uploadedBytes アップロード済みのデータサイズ
         * @param totalBytes 全体のデータサイズ
         */
        public void onUploadProgress(long uploadedBytes, long totalBytes);
    }

    /**
     * 処理状態の通知を受け取るリスナー
     */
    public static interface OnDownloadStateListener {
        /**
         * @param downloadedBytes ダウンロード済みのデータサイズ
         */
        public void onDownloadProgress(long downloadedBytes);
    }

    /**
     * 同時に実行できない更新系処理
     */
    public static enum Operation {
        /**
         * Each constant names one operation kind; OperationConflictException and
         * OperationInterruptedException take these values and print their name() in the message,
         * so renaming a constant changes those messages.
         */
        LIST_FILES,
        DOWNLOAD,
        DOWNLOAD_THUMB,
        UPLOAD,
        MOVE,
        RENAME,
        MKDIR,
        DISPOSE,
        LIST_GARBAGE,
        RECYCLE,
        BURN,
        BURN_ALL,
        GET_STORAGE_CAPACITY,
    }

    /**
     * 一度にゴミ箱から取得するファイル数上限<br />
     * これを越える数が必要な場合はオフセットを指定して連続で要求する必要がある
     */
    public static final int MAX_LIMIT_FOR_LIST_GARBAGES = 200;

    /**
     * 指定ディレクトリ内のファイル一覧を取得
     *
     * @param path ディレクトリパス
     * @return StorageFile オブジェクトのリスト
     * @throws StorageFileNotFoundException 指定したディレクトリが存在しない場合
     * @throws StorageClientException
     */
    public List<StorageFile> listFiles(String path) throws StorageFileNotFoundException, StorageClientException;

    /**
     * Paged form of listFiles; limit and offset select a window of the directory listing.
     */
    public List<StorageFile> listFiles(String path, int limit, int offset) throws StorageFileNotFoundException, StorageClientException;

    /**
     * Returns the listing of the directory at path, with the same not-found and client exceptions
     * as listFiles.
     */
    public List<StorageFile> listFilesWithUnUploadFile(String path) throws StorageFileNotFoundException, StorageClientException;

    /**
     * ファイルをダウンロード
     *
     * @param path  ファイルのパス
     * @param outputFile ダウンロード先ファイル
     * @param listener
     * @throws StorageFileNotFoundException パスが不正又はダウンロード対象ファイルが存在しない場合
     * @throws StorageClientException
     * @throws OperationConflictException ダウンロード対象ファイルが処理タスクに登録されている場合
     */
    public void download(String path, File outputFile, OnDownloadStateListener listener) throws StorageFileNotFoundException, StorageClientException, OperationConflictException;

    /**
     * Takes a file id, not a path, and declares no checked exception, so failures cannot surface
     * as StorageClientException here.
     */
    public byte[] downloadAsBytes(String fileid);

    /**
     * ダウンロード処理を中止
     * 実際の中断はライブラリ側でタイミングを調整しながら処理
     *
     * @param path  ファイルパス
     */
    public void cancelDownload(String path);

    /**
     * ファイルアップロード
     *
     * @param srcFile アップロード対象ファイル
     * @param dstPath アップロード先パス
     * @param policy 同一パスに同じ名前のファイルが存在する場合のポリシー
     * @param listener
     * @throws OperationConflictException アップロード先パスが該当操作処理タスク中の場合
     * @throws WriteConflictException  アップロード先パスが不正な場合 / {@param policy}がABORTで、同じ名前のファイルが存在する場合
     * @throws StorageFileNotFoundException 指定したパスが存在しない場合
     * @throws StorageCapacityOverException 該当ファイルの容量が上限を越えている場合 / ストレージの空き容量がない場合
     *
     * @throws StorageClientException
     */
    public void upload(File srcFile, String dstPath, ConflictPolicy policy, OnUploadStateListener listener) throws WriteConflictException, StorageFileNotFoundException, StorageClientException, OperationConflictException, StorageCapacityOverException;

    /**
     * アップロードを中止する
     * 実際の中断はライブラリ側でタイミングを調整しながら処理
     *
     * @param path 中止対象ファイルのパス
     */
    public void cancelUpload(String path);

    /**
     * ディレクトリ作成
     *
     * @param dstPath 作成先パス
     * @throws StorageFileNotFoundException 指定したパスが存在しない場合
     * @throws WriteConflictException  該当ディレクトリが存在する場合 / 作成先パスが不正な場合
     * @throws StorageClientException
     */
    public void mkdir(String dstPath) throws WriteConflictException, StorageFileNotFoundException, StorageClientException;

    /**
     * 該当ディレクトリのファイルの移動
     *
     * @param srcPath 移動元パス
     * @param dstPath 移動先パス
     * @throws WriteConflictException 同名ディレクトリが移動先に存在する場合 / 移動先パスが不正な場合
     * @throws StorageFileNotFoundException 移動元又は移動先ディレクトリが存在しない場合
     * @throws StorageClientException
     */
    public void move(String srcPath, String dstPath) throws WriteConflictException, StorageFileNotFoundException, StorageClientException;

    /**
     * ファイルやディレクトリの名称変更
     *
     * @param srcPath 移動元パス
     * @param newName 変更後のファイル名やディレクトリ名
     * @throws StorageFileNotFoundException 指定したパスが存在しない場合
     * @throws WriteConflictException  指定したパスに同名のファイルが存在する場合 / {@see newName} の表記が不正な場合
     * @throws StorageClientException
     */
    public void rename(String srcPath, String newName) throws WriteConflictException, StorageFileNotFoundException, StorageClientException;

    /**
     * ファイルを削除する
     * 削除対象ファイルのアップロードを処理タスクに登録した場合にも呼び出して
     * タスクの管理である程度処理を中断する必要がある
     *
     * @param srcPath 削除対象パス
     * @throws StorageFileNotFoundException 指定したパスにファイルが存在しない場合
     * @throws StorageClientException
     */
    public void dispose(String srcPath) throws StorageFileNotFoundException, StorageClientException;

    /**
     * ゴミ箱に移動済みのファイル一覧
     * 1度に多数のファイル情報を取得しないように最後に取得したファイルのIDを
     * 次の要求時のオフセットを渡す
     *
     * @param offset 取得開始位置を最後に取得したファイルのID
     * @param limit 取得するファイル数 (>0)
     */
    public List<StorageFile> listGarbage(int offset, int limit) throws StorageClientException;

    /**
     * ゴミ箱のファイルを通常の**までの環境に戻す
     *
     * @throws StorageFileNotFoundException 指定したファイルIDのファイルが存在しない場合
     * @throws StorageClientException
     */
    public void recycle(String srcPath, BigInteger fileNo) throws StorageFileNotFoundException, StorageClientException;

    /**
     * ゴミ箱のファイルを完全に削除する
     *
     * @throws StorageFileNotFoundException 指定したファイルIDのファイルが存在しない場合
     * @throws StorageClientException
     */
    public void burn(String srcPath, BigInteger fileNo) throws StorageFileNotFoundException, StorageClientException;

    /**
     * disposeとburnを一括で処理する
     *
     * @param srcPath ディスポーズ対象のパス
     * @throws StorageFileNotFoundException 指定したファイルが存在しない場合
     * @throws StorageClientException
     */
    void disposeAndBurn(String srcPath) throws StorageFileNotFoundException, StorageClientException;

    /**
     * ゴミ箱の全ファイルを削除
     */
    public int burnAll() throws StorageClientException;

    /**
     * 指定日以上前に完全削除したファイルのみ残して全てを削除
     * 残しておきたいファイル(キャッシュ)の期間を指定する
     *
     * @param days 残しておきたいファイルの有効期限
     */
    public int deleteOldGarbage(int days) throws StorageClientException;

    /**
     * 使用可能なストレージの情報を取得する
     */
    public StorageCapacity getStorageCapacity() throws StorageClientException;

    /**
     * 処理タスクを破棄してコネクションを切断する
     * ライブラリを解放する用途でも使用する
     */
    public void close();

    /**
     * Key material used when useCrypto returns true.
     */
    public byte[] getCryptoKey();

    /**
     * Declared without public, but interface methods are implicitly public, so it is as visible as
     * the rest.
     */
    boolean useCrypto();
}
