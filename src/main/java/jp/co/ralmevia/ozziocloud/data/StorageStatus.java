package jp.co.ralmevia.ozziocloud.data;

/**
 * ストレージの使用状況。取得できなかったときは available が false のまま。
 */
public class StorageStatus {
    public boolean available;
    public long totalSize;
    public long usedSize;
}
