/*
 * Holds one file or folder record as plain public fields, with times stored as Unix seconds. The
 * getters convert those times to milliseconds and read the type and upload flags.
 * getDeleteTmMillis and getRecoverPath return -1 and null here and are overridden by the
 * deleted-file subclass.
 */
package jp.co.ralmevia.zettamedia.data;

import java.math.BigInteger;

public class ZettaMediaFileInfo {

    /** ユーザ管理ファイル番号 */
    public BigInteger usr_fileno;
    /** 親ノードのファイルナンバー */
    public BigInteger p_no;
    /** ファイル名 */
    public String name;
    /** ユーザー番号 */
    public long user_no;
    /** 種別(1:ディレクトリ, 2:ファイル) */
    public int type;
    /** アップロード状況(0:アップロードされていない, 1:アップロードされている) */
    public int up_ok_flag;
    /** ファイルサイズ */
    public long file_size;
    /** 新規登録日時（UNIX TIME） */
    public long regist_tm;
    /** 更新日時（UNIX TIME） */
    public long modify_tm;
    /** アクセス日時（UNIX TIME） */
    public long access_tm;


    public boolean isDir() {
        // Only type 1 counts as a folder; 2 and any unknown value report false.
        return type == FileType.FOLDER.getNumber();
    }

    public final long getRegistTmMillis() {
        return this.regist_tm * ONE_SEC_MILLSEC;
    }

    public final long getModifyTmMillis() {
        return this.modify_tm * ONE_SEC_MILLSEC;
    }

    public final long getAccessTmMillis() {
        return this.access_tm * ONE_SEC_MILLSEC;
    }

    public long getDeleteTmMillis() {
        return -1L;
    }

    public String getRecoverPath() {
        return null;
    }

    public boolean isUploaded() {
        // Any non-zero flag counts as uploaded, not just 1.
        return up_ok_flag != 0;
    }

    protected static final long ONE_SEC_MILLSEC = 1000L;
}
