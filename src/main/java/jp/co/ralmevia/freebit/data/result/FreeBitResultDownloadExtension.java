/*
 * Result type with only a file key beside the inherited status fields.
 */
package jp.co.ralmevia.freebit.data.result;

public class FreeBitResultDownloadExtension extends FreeBitResultBase {

	public String filekey;
}
