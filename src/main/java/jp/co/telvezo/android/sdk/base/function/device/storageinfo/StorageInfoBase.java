/*
 * Declares read-only size queries for three storage areas: data-directory memory, an internal
 * storage path and external storage, each as total, used and available.
 */
package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

public interface StorageInfoBase {

    public long getInternalMemoryTotal();

    public long getInternalMemoryUsage();

    public long getInternalMemoryAvail();


    public long getInternalTotal();

    public long getInternalUsage();

    public long getInternalAvail();

    public long getExternalTotal();

    public long getExternalUsage();

    public long getExternalAvail();

}
