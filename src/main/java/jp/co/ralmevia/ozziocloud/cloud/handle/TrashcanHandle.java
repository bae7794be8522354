package jp.co.ralmevia.ozziocloud.cloud.handle;

import java.math.BigInteger;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * ごみ箱機能を提供するインタフェースです。
 *
 */
public interface TrashcanHandle {

    /**
     * ごみ箱からファイル・ディレクトリを復旧します。
     *
     * @param path         復旧対象（Cloud上のパス）
     * @param deletionTime 削除日時
     * @return 復旧の処理結果を返します。
     */
    public TrashcanResult recycle(String path, BigInteger deletionTime);

    /**
     * ごみ箱からファイル・ディレクトリを完全消去します。
     *
     * @param path         完全消去対象（Cloud上のパス）
     * @param deletionTime 削除日時
     * @return 完全消去の処理結果を返します。
     */
    public TrashcanResult burn(String path, BigInteger deletionTime);

    /**
     * ごみ箱を完全消去します。
     *
     * @return 完全消去の処理結果を返します。
     */
    public TrashcanResult burnAll();

    /**
     * ごみ箱内のファイル情報一覧を取得します。
     *
     * @return ごみ箱内にあるファイル・ディレクトリの情報一覧（FileInfoの一覧）を返します。
     */
    public List<FileInfo> listFiles();

    /**
     * 指定日以上経過したファイルを削除します
     *
     * @param previousDays 経過日数
     * @return 削除したファイル数
     */
    public int deleteOldGarbage(int previousDays);
}
