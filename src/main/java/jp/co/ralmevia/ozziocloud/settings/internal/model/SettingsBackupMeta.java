/*
 * Records, per settings category, the CRC32 and byte length of each exported backup file, and
 * stores that record as JSON in a local file that can be read back later. Callers add entries with
 * put, query them with contains and getLocalFilesToUpload, and write them with save; the static
 * load builds a fresh instance from the saved file. All state sits in one ExportFileMap keyed by
 * each category's cloud name, and equals and hashCode look only at that map, so two instances
 * match when every entry has the same checksum and length.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.model;

import android.content.Context;
import android.support.v4.util.AtomicFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsPathUtil;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;

/**
 * <p>バックアップ実行時の情報を管理するクラス</p>
 *
 *
 *
 */
public class SettingsBackupMeta  {

    /** バックアップファイル名 */
    private static final String FILE_NAME_BACKUP = "backup.json";

    /** コンテキスト */
    private final Context mContext;

    /** インスタンス化対象インスタンス */
    private final ExportFileMap mExportMap;


    /**
     * <p>コンストラクタ</p>
     *
     * @param contetx コンテキスト
     */
    public SettingsBackupMeta(final Context contetx) {
        // Starts with an empty map; entries arrive only through put.
        mContext = contetx;
        mExportMap = new ExportFileMap();
    }

    /**
     * <p>コンストラクタ</p>
     *
     * <p>インスタンス化した際に使用される</p>
     *
     * @param context コンテキスト
     * @param exportMap リストア時に必要なデータ
     */
    private SettingsBackupMeta(final Context context, final ExportFileMap exportMap) {
        // Used only by load to wrap the map decoded from the JSON file.
        mContext = context;
        mExportMap = exportMap;
    }

    /**
     * 引数で指定されたカテゴリの管理情報を追加する
     *
     * <p>カテゴリのクラウド名がキーとして使用される</p>
     *
     * @param category 対象カテゴリ
     * @param settingsFile グループ (複数Fileの管理)
     * @return 追加成功 true / false
     */
    @JSONHint(ignore = true)
    public boolean put(final SettingsSubCategory category, final SettingsFileInfo settingsFile) {
        // Reads the whole export file to compute its checksum, so the cost grows with the file
        // size.
        final SettingsExportMeta settings =  SettingsExportMeta.create(settingsFile);

        //CRC32の算出に失敗した場合はnullが返却される
        if (settings == null) {
            return false;
        }

        // A later put for a category with the same cloud name replaces the earlier entry.
        mExportMap.exportMap.put(category.getCloudName(), settings);

        return true;
    }

    /**
     * このインスタンス配下にカテゴリが存在するかを返す
     *
     * @param subCategory 対象カテゴリ
     * @return カテゴリ存在可否
     */
    @JSONHint(ignore = true)
    public boolean contains(final SettingsSubCategory subCategory) {
        return mExportMap.exportMap.containsKey(subCategory.getCloudName());
    }

    /**
     * カテゴリから、Local端末のバックアップファイル一覧を取得する
     *
     * <p>カテゴリの管理情報が存在しない場合はnullを返す</p>
     *
     * @param subCategory 対象カテゴリ
     * @return Local端末のバックアップファイル一覧
     */
    @JSONHint(ignore = true)
    public File[] getLocalFilesToUpload(SettingsSubCategory subCategory) {
        // Entries decoded by load carry no SettingsFileInfo, because that field is excluded from
        // JSON, so for them this method also returns null.
        final SettingsExportMeta settingsExportMeta = mExportMap.exportMap.get(subCategory.getCloudName());

        if (settingsExportMeta != null && settingsExportMeta.settingsFile != null) {
            return settingsExportMeta.settingsFile.getLocalFilesToUpload();
        } else {
            return null;
        }
    }


    /**
     * メンバ変数が保持する設定情報をLocal端末に永続化する
     *
     */
    @JSONHint(ignore = true)
    public void save() {
        // The path comes from SettingsPathUtil with the fixed name backup.json, the same path load
        // reads.
        File backupFilePath = SettingsPathUtil.getLocalBackupFile(mContext, FILE_NAME_BACKUP);
        AtomicFile atomicFile = new AtomicFile(backupFilePath);

        BufferedOutputStream bOutputStream = null;

        try {
            FileOutputStream fOutputStream = atomicFile.startWrite();
            bOutputStream = new BufferedOutputStream(fOutputStream);

            // Encodes only the ExportFileMap rather than this object, so the JSON holds just the
            // exportMap field and load can decode it straight back into ExportFileMap.
            JSON.encode(mExportMap, bOutputStream);
        } catch (IOException e) {
            Log.e(getClass(), "", e);
            // On an I/O error the file is removed, so a later load finds no file and returns null
            // instead of parsing partial JSON.
            atomicFile.delete();
        } finally {
            // Closing the buffered stream flushes any bytes still held in its buffer into the file
            // stream.
            StreamUtil.closeNoThrow(bOutputStream);
        }
    }

    /**
     * Local端末上にファイルが永続化されている情報を読み込みインスタンス化する.
     *
     * @param context コンテキスト
     * @return 読み込んだ情報からインスタンス化したもの
     */
    public static SettingsBackupMeta load(final Context context) {
        // Stays null when the file is missing, empty or fails to read, so callers must handle a
        // null result.
        SettingsBackupMeta settingsBackupMeta = null;

        File backupFilePath = SettingsPathUtil.getLocalBackupFile(context, FILE_NAME_BACKUP);

        // A zero-length file is treated like a missing one and yields null without any decode
        // attempt.
        if (backupFilePath.exists() && backupFilePath.length() != 0) {
            BufferedInputStream bInputStream = null;

            try {
                bInputStream = new BufferedInputStream(new FileInputStream(backupFilePath));
                final ExportFileMap exportFileMap = JSON.decode(bInputStream, ExportFileMap.class);
                settingsBackupMeta = new SettingsBackupMeta(context, exportFileMap);

            } catch (IOException e) {
                Log.e(SettingsBackupMeta.class, "", e);
            } finally {
                StreamUtil.closeNoThrow(bInputStream);
            }
        }

        return  settingsBackupMeta;
    }

    /** @inheritDoc */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the map takes part; the context is ignored, so instances built from different
        // contexts with equal maps compare equal.
        result = prime * result + ((mExportMap == null) ? 0 : mExportMap.hashCode());
        return result;
    }

    /** @inheritDoc */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SettingsBackupMeta other = (SettingsBackupMeta) obj;
        // Compares the wrapped maps, matching the hashCode above.
        if (mExportMap == null) {
            if (other.mExportMap != null) {
                return false;
            }
        } else if (!mExportMap.equals(other.mExportMap)) {
            return false;
        }
        return true;
    }



    /**
     * <p>バックアップ対象カテゴリ一覧情報を保持するためのデータ構造クラス</p>
     *
     *
     *
     */
    public static class ExportFileMap {
        /**
         * JSONIC encodes and decodes this public field; keys are category cloud names, and map
         * equality relies on SettingsExportMeta.equals, which compares crc32 and length.
         */
        public Map<String, SettingsExportMeta> exportMap = new HashMap<String, SettingsExportMeta>();

        /** @inheritDoc */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Delegates to the map's hashCode, which agrees with the map equality used in equals.
            result = prime * result + ((exportMap == null) ? 0 : exportMap.hashCode());
            return result;
        }

        /** @inheritDoc */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ExportFileMap other = (ExportFileMap) obj;
            if (exportMap == null) {
                if (other.exportMap != null) {
                    return false;
                }
            } else if (!exportMap.equals(other.exportMap)) {
                return false;
            }
            return true;
        }


    }
}
