/*
 * Result wrapping one FreeBitResponseFileInfo beside the inherited result and status codes.
 */
package jp.co.ralmevia.freebit.data.result;

import jp.co.ralmevia.freebit.data.FreeBitResponseFileInfo;

public class FreeBitResultFileInfo extends FreeBitResultBase {

	public FreeBitResponseFileInfo response;
}
