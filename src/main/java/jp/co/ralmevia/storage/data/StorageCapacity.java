/*
 * Holds a total and a used size; both fields stay public and mutable after construction.
 */
package jp.co.ralmevia.storage.data;

public class StorageCapacity {
    public long totalSize;
    public long usedSize;

    public StorageCapacity(long totalSize, long usedSize) {
        this.totalSize = totalSize;
        this.usedSize = usedSize;
    }
}
