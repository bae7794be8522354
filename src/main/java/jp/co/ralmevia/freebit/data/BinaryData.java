/*
 * Holds a body as a byte array together with its content type.
 */
package jp.co.ralmevia.freebit.data;

public class BinaryData {
	public String contentType;
	public byte[] data;
}
