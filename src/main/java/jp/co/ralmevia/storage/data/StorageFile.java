/*
 * Mutable record for one stored entry; callers fill its public fields directly.
 */
package jp.co.ralmevia.storage.data;

import java.math.BigInteger;

public class StorageFile {
    public enum Type {
        /** ディレクトリ */
        DIRECTORY,
        /** ファイル */
        FILE,
    }

    /** ファイルタイプ */
    public Type contentType;
    /** ファイルパス */
    public String path;
    /** ファイル名 */
    public String fileName;
    /** サイズ */
    public long size;
    /** 時刻 */
    public long datetime;
    public BigInteger file_no;
    public int up_ok_flag;

    /**
     * Returns false for FILE and also when contentType is null, so an entry with no type set
     * counts as a non-directory.
     */
    public boolean isDir(){
        return this.contentType == Type.DIRECTORY;
    }
}
