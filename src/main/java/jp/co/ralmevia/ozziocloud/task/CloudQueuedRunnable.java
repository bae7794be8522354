/*
 * A Runnable that also reports the cloud storage path it uses.
 */
package jp.co.ralmevia.ozziocloud.task;

public interface CloudQueuedRunnable extends Runnable {
	/**
	 * 処理に関わる(リソースを使う)Cloudストレージのパスを返す。
	 *
	 * @return Cloudストレージのパス
	 */
	String getKeyCloudPath();
}
