/*
 * Holds one batch of a file listing. hasMore tests more > 0 and hasItem tests count > 0; neither
 * looks at file_info, which may be null.
 */
package jp.co.ralmevia.zettamedia.data.output;

import java.util.List;

import jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo;

public class FileSelectOutput {

    /** 一度に取得できないファイルがある場合に”1”が設定される */
    public int more;
    /** 取得したファイル情報数 */
    public int count;
    /** ファイル情報リスト */
    public List<ZettaMediaFileInfo> file_info;


    public boolean hasMore() {
        return more > 0;
    }

    public boolean hasItem() {
        return count > 0;
    }
}
