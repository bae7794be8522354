/*
 * Declares a single operation that formats a storage volume and reports success.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

public interface StorageFormatter {

  boolean format();
}
