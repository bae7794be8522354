/*
 * Holds an unchangeable set of four storage sizes: maximum, used, real and trash.
 */
package jp.co.ralmevia.freebit.data;

public class FreeBitStorageInfo {
	public final long maxsize;
	public final long usesize;
	public final long realsize;
	public final long trashsize;
	
	public FreeBitStorageInfo(long maxsize, long usesize, long realsize, long trashsize) {
		this.maxsize = maxsize;
		this.usesize = usesize;
		this.realsize = realsize;
		this.trashsize = trashsize;
	}
}
