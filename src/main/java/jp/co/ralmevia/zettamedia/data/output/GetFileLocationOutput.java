/*
 * Holds fsc_ip and fsc_port with a path string in j.
 */
package jp.co.ralmevia.zettamedia.data.output;

public class GetFileLocationOutput {

    /** ファイルディスク情報 */
    public String fsc_ip;
    /** ﾎﾟｰﾄ番号 */
    public int fsc_port;
    /** ファイルパス */
    public String j;
}
