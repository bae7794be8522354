/*
 * Result whose Output holds a file_info list of ZettaMediaFileInfo entries, next to the inherited
 * retval.
 */
package jp.co.ralmevia.zettamedia.data.result;

import java.util.List;

import jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo;

public class ZettaMediaResultFileInsert extends ZettaMediaResultBase {
    public Output output;

    public static class Output {
        public List<ZettaMediaFileInfo> file_info;
    }
}
