/*
 * Holds a message text with arriving and unread counts in public fields.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class CloudMessageInfo {

	public String text;
	public int arrivingCount;
	public int unreadCount;

	public CloudMessageInfo() {
	}

	public CloudMessageInfo(String text, int arrivingCount, int unreadCount) {
		this.text = text;
		this.arrivingCount = arrivingCount;
		this.unreadCount = unreadCount;
	}

	/**
	 * Depends on arrivingCount alone, so unreadCount 5 with arrivingCount 0 gives false.
	 */
	public boolean shouldNotifyMessage() {
		return arrivingCount > 0;
	}
}
