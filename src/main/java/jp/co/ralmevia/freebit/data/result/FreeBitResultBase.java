/*
 * Shared base for server results: a result code plus a nested status code and message.
 */
package jp.co.ralmevia.freebit.data.result;

public abstract class FreeBitResultBase {

	public int resultCode;
	public Status status;

	public static class Status {
		public int statusCode;
		public String message;
	}
}
