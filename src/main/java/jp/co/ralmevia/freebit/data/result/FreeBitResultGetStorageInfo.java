/*
 * Result with four storage sizes, which newStorageInfo passes to a FreeBitStorageInfo.
 */
package jp.co.ralmevia.freebit.data.result;

import jp.co.ralmevia.freebit.data.FreeBitStorageInfo;

public class FreeBitResultGetStorageInfo extends FreeBitResultBase {

	public long maxsize;
	public long usesize;
	public long realsize;
	public long trashsize;

	public FreeBitStorageInfo newStorageInfo() {
		// Argument order is maxsize, usesize, realsize, trashsize and must match the constructor's
		// parameters.
		return new FreeBitStorageInfo(maxsize, usesize, realsize, trashsize);
	}
}
