/*
 * Result with file info and a file list, which newResponseFileInfo repackages into a
 * FreeBitResponseFileInfo.
 */
package jp.co.ralmevia.freebit.data.result;

import java.util.List;

import jp.co.ralmevia.freebit.data.FreeBitFileInfo;
import jp.co.ralmevia.freebit.data.FreeBitResponseFileInfo;

public class FreeBitResultDelFileInfo extends FreeBitResultBase {

	public FreeBitResponseFileInfo.Info info;
	public List<FreeBitFileInfo> items;

	/**
	 * Only the two references are assigned, so changes made later to the items list show in both
	 * objects.
	 */
	public FreeBitResponseFileInfo newResponseFileInfo() {
		FreeBitResponseFileInfo responseFileInfo = new FreeBitResponseFileInfo();
		responseFileInfo.info = info;
		responseFileInfo.items = items;

		return responseFileInfo;
	}
}
