/*
 * Result with one size value as a long, beside the inherited codes.
 */
package jp.co.ralmevia.freebit.data.result;

public class FreeBitResultGetDirectoryInfo extends FreeBitResultBase {

	public long size;
}
