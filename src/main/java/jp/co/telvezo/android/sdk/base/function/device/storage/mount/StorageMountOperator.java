/*
 * Declares mounting and unmounting one storage volume, each returning success.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

public interface StorageMountOperator {

  boolean unmount();

  boolean mount();
}
