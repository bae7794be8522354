/*
 * Checks storage against the contract size set through setContractSize, which starts at 0.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import jp.co.ralmevia.storage.StorageValidator;
import jp.co.ralmevia.storage.data.StorageCapacity;

/**
 * Mock実装時に、ユーザの空き容量を満たしているかどうかを検証します
 *
 */
class SimpleStorageValidator implements StorageValidator {

	private long mContractSize = 0;

	public void setContractSize(long size) {
		mContractSize = size;
	}

	@Override
	public long getContractSize() {
		return mContractSize;
	}

	@Override
	public boolean validate(StorageCapacity storageCapacity, long requiredSize) {
		// Only the used size is compared, strictly below the contract size; requiredSize plays no
		// part in the result.
		return storageCapacity.usedSize < mContractSize;
	}

}
