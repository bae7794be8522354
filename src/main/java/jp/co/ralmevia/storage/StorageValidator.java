package jp.co.ralmevia.storage;

import jp.co.ralmevia.storage.data.StorageCapacity;

/**
 * The client consults this before uploading, to check a file's size against the capacity reported
 * by the server.
 */
public interface StorageValidator {
    /**
     * サーバから無料キャパシティ等を取得した際に
     * アップロード開始時に容量チェックを行う機能の実装です<br />
     * クライアントでの上限チェックを行う為に利用<br /><br />
     *
     * 指定ファイルサイズがアップロードできるかどうかを返却する
     *
     * @param fileSize 対象ファイルのサイズ
     * @param s StorageClientが取得して来た容量
     * @return 指定ファイルサイズがアップロードできる場合はtrue
     */
    public boolean validate(StorageCapacity s, long fileSize);

    /**
     * 契約サイズを返します.
     *
     * @return サイズByte
     */
    public long getContractSize();
}
