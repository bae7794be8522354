/*
 * Extends the file record with the deletion time in Unix seconds and the path a deleted entry
 * would be recovered to. It overrides the base getters that otherwise return -1 and null.
 */
package jp.co.ralmevia.zettamedia.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZettaMediaDelFileInfo extends ZettaMediaFileInfo {

    /** 削除日時（UNIX TIME）*/
    public long delete_tm;
    /** 復元パス */
    public String recover_path;

    /* (非 Javadoc)
     * @see jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo#getDeleteTmMillis()
     */
    @Override
    public final long getDeleteTmMillis() {
        // Converts seconds to milliseconds: a delete_tm of 1500 gives 1500000.
        return this.delete_tm * ONE_SEC_MILLSEC;
    }

    /* (非 Javadoc)
     * @see jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo#getRecoverPath()
     */
    @Override
    public final String getRecoverPath() {
        return this.recover_path;
    }

    /**
     * @param delFileInfo list
     * @return list of the latest info
     */
    public static List<ZettaMediaDelFileInfo> collectLatestInfos(List<ZettaMediaDelFileInfo> delFileInfo) {
        // Keeps one entry per recover_path. The LinkedHashMap keeps the order in which each path
        // first appears, and the >= test lets a later entry with an equal delete_tm replace an
        // earlier one. A null recover_path is a valid map key, so all null paths collapse into one
        // entry. An empty list gives an empty list.
        Map<String, ZettaMediaDelFileInfo> work = new LinkedHashMap<String, ZettaMediaDelFileInfo>();
        for (ZettaMediaDelFileInfo input : delFileInfo) {
            String path = input.recover_path;
            ZettaMediaDelFileInfo stored = work.get(path);
            if (stored == null) {
                work.put(path, input);
            } else {
                if (input.delete_tm >= stored.delete_tm) {
                    work.put(path, input);
                }
            }
        }
        return new ArrayList<ZettaMediaDelFileInfo>(work.values());
    }
}
