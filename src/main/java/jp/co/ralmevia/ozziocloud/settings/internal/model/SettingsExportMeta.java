/*
 * Holds the CRC32 checksum and byte length of one settings export file, together with the file and
 * its SettingsFileInfo. create fills all four fields and computes the checksum by streaming the
 * file from start to end, returning null if reading fails. Only crc32 and length are written to
 * JSON and take part in equals and hashCode, so two records match when the file contents share
 * checksum and size.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.model;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;

import net.arnx.jsonic.JSONHint;

/**
 * <p>永続化するバックアップファイルの管理情報を保持するクラス</p>
 *
 *
 */
public class SettingsExportMeta {

    /** CRC32 */
    public long crc32;

    /** ファイルサイズ */
    public long length;

    /** ファイルサイズ評価用ファイルインスタンス */
    @JSONHint(ignore = true)
    public File file;

    /** 保持する設定ファイル情報インスタンス */
    @JSONHint(ignore = true)
    public SettingsFileInfo settingsFile;

    /**
     * 保持する設定情報から、永続化する為の管理情報インスタンスを生成する.
     *
     * @param settingsFile
     *            保持する設定情報
     * @return 生成された永続化用クラス
     */
    public static SettingsExportMeta create(SettingsFileInfo settingsFile) {
        SettingsExportMeta meta = new SettingsExportMeta();

        File file = settingsFile.getExportFile();

        meta.settingsFile = settingsFile;
        meta.file = file;
        // File.length gives 0 for a missing file; the checksum read then throws
        // FileNotFoundException, an IOException, so create returns null.
        meta.length = file.length();

        try {
            meta.crc32 = calcCrc32(file);
        } catch (IOException e) {
            Log.e(SettingsExportMeta.class, "", e);
            // A null result tells SettingsBackupMeta.put that the entry could not be built.
            return null;
        }

        return meta;
    }

    private static long calcCrc32(File file) throws IOException {
        CRC32 crc32 = new CRC32();
        InputStream istream = null;
        try {
            // Reads in 8192-byte chunks and feeds only the first n bytes of each chunk into the
            // checksum; a 10000-byte file, for example, updates with 8192 and then 1808 bytes
            // before read returns -1 and ends the loop.
            byte[] b = new byte[8192];
            int n;
            istream = new BufferedInputStream(new FileInputStream(file));
            while ((n = istream.read(b)) >= 0) {
                crc32.update(b, 0, n);
            }
            return crc32.getValue();
        } finally {
            StreamUtil.closeNoThrow(istream);
        }
    }

    /** @inheritDoc */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds each 64-bit value into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = prime * result + (int) (crc32 ^ (crc32 >>> 32));
        result = prime * result + (int) (length ^ (length >>> 32));
        return result;
    }

    /** @inheritDoc */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SettingsExportMeta other = (SettingsExportMeta) obj;
        if (crc32 != other.crc32)
            return false;
        if (length != other.length)
            return false;
        return true;
    }

}
