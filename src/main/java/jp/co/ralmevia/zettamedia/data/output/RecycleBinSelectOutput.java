/*
 * Holds one batch of recycle-bin entries, which the response may carry under either of two list
 * fields. hasMore and hasItem read only the more and count numbers.
 */
package jp.co.ralmevia.zettamedia.data.output;

import java.util.List;

import jp.co.ralmevia.zettamedia.data.ZettaMediaDelFileInfo;

public class RecycleBinSelectOutput {

    /** 一度に取得できないファイルがある場合に”1”が設定される */
    public int more;
    /** 取得したファイル情報数 */
    public int count;
    /** ファイル情報リスト */
    public List<ZettaMediaDelFileInfo> file_info;
    /** 削除情報リスト */
    public List<ZettaMediaDelFileInfo> del_file_info;


    public boolean hasMore() {
        return more > 0;
    }

    public boolean hasItem() {
        return count > 0;
    }

	/**
	 * @return del_file_info if set, otherwise file_info
	 */
	public List<ZettaMediaDelFileInfo> getDelFileInfo() {
        // Prefers del_file_info and falls back to file_info; if neither is set, the result is
        // null.
        return del_file_info != null ? del_file_info : file_info;
	}
}
