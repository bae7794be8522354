package jp.co.ralmevia.ozziocloud.data;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.arnx.jsonic.JSONHint;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.SortableFile;

/**
 * クラウド・ローカルのファイル／フォルダー情報。
 * 公開フィールドは JSONIC で読み書きされるので、派生値の getter は JSON から外す。
 */
public class FileInfo implements SortableFile {

    public static final DateFormat FORMAT_DATETIME = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);

    /** サムネイルは元ファイル名にこの接尾辞を付けた JPEG として同じフォルダーに置く */
    private static final String THUMBNAIL_SUFFIX = ".thumb.jpg";

    private static final List<String> EXT_PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> EXT_MOVIE = Arrays.asList("mp4", "m4v", "3gp", "3g2", "mov", "avi", "wmv", "mkv", "webm", "mpg", "mpeg");
    private static final List<String> EXT_MUSIC = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "wma", "mid", "midi", "amr");
    private static final List<String> EXT_DOCUMENT = Arrays.asList("txt", "text", "csv", "log");

    public enum Type {
        FILE_PICTURE, FILE_MOVIE, FILE_MUSIC, FILE_DOCUMENT, FILE_UNKNOWN, FILE_THUMBNAIL,
        FOLDER_NORMAL, FOLDER_SYNC, FOLDER_DESKTOP, FOLDER_DOCUMENTS, FOLDER_PICTURES,
        FOLDER_CAMERA_UPLOADS, FOLDER_MUSIC, FOLDER_MOVIES, FOLDER_USERS, FOLDER_WEBTRUNK,
        TRASHCAN;

        public boolean isDir() {
            return ordinal() >= FOLDER_NORMAL.ordinal();
        }

        /** カテゴリー（ルート直下の管理フォルダー）。ごみ箱は含まない */
        public boolean isCategoryDir() {
            return isDir() && this != FOLDER_NORMAL && this != TRASHCAN;
        }

        public boolean hasThumbnail() {
            return this == FILE_PICTURE || this == FILE_MOVIE || this == FILE_MUSIC;
        }

        public boolean canStoreIntoGallery() {
            return this == FILE_PICTURE || this == FILE_MOVIE;
        }

        public int getResId() {
            return R.drawable.ic_file_info;
        }

        /** level-list の ic_file_info で、この種別の画像を選ぶレベル */
        public int getImageLevel() {
            return ordinal();
        }
    }

    public static class Builder {
        private final FileInfo mInfo;

        public Builder(Type type, String name) {
            mInfo = new FileInfo(type, name);
        }

        public Builder setDateTime(long datetime) {
            mInfo.datetime = datetime;
            return this;
        }

        public Builder setSize(long size) {
            mInfo.size = size;
            return this;
        }

        public Builder setPath(String path) {
            mInfo.path = path;
            return this;
        }

        public Builder setFileNo(BigInteger fileNo) {
            mInfo.file_no = fileNo;
            return this;
        }

        public Builder setUpOkFlag(int upOkFlag) {
            mInfo.up_ok_flag = upOkFlag;
            return this;
        }

        /** 構築中のインスタンスをそのまま返す */
        public FileInfo getRaw() {
            return mInfo;
        }

        /** 構築中の値をコピーしたインスタンスを返す */
        public FileInfo build() {
            return new FileInfo(mInfo);
        }
    }

    public Type type;
    public String name;
    public String path;
    public long size;
    public long datetime;
    public BigInteger file_no;
    public int up_ok_flag;

    public FileInfo() {
    }

    public FileInfo(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public FileInfo(FileInfo src) {
        type = src.type;
        name = src.name;
        path = src.path;
        size = src.size;
        datetime = src.datetime;
        file_no = src.file_no;
        up_ok_flag = src.up_ok_flag;
    }

    @JSONHint(ignore = true)
    public boolean isThumbnail() {
        return type == Type.FILE_THUMBNAIL;
    }

    @JSONHint(ignore = true)
    public String getThumbnailPath() {
        return getThumbnailPath(path);
    }

    @JSONHint(ignore = true)
    public String getMimeType() {
        return getMimeType(name);
    }

    @JSONHint(ignore = true)
    public String getFormattedSize() {
        return formatSize(size);
    }

    @JSONHint(ignore = true)
    public String getFormattedDatetime() {
        synchronized (FORMAT_DATETIME) {
            return FORMAT_DATETIME.format(new Date(datetime));
        }
    }

    @JSONHint(ignore = true)
    @Override
    public String getNameForSort() {
        return name;
    }

    @JSONHint(ignore = true)
    @Override
    public long getDateForSort() {
        return datetime;
    }

    @JSONHint(ignore = true)
    @Override
    public long getSizeForSort() {
        return size;
    }

    @JSONHint(ignore = true)
    @Override
    public boolean isDirForSort() {
        return type != null && type.isDir();
    }

    /** 拡張子（小文字、ドットなし）。無ければ空文字 */
    private static String getExt(String nameOrPath) {
        String name = nameOrPath.substring(nameOrPath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** 名前（パスでも可）の拡張子から種別を決める。該当が無ければ FILE_UNKNOWN */
    public static Type findTypeByExt(String nameOrPath) {
        if (nameOrPath.endsWith(THUMBNAIL_SUFFIX)) {
            return Type.FILE_THUMBNAIL;
        }
        String ext = getExt(nameOrPath);
        if (EXT_PICTURE.contains(ext)) {
            return Type.FILE_PICTURE;
        } else if (EXT_MOVIE.contains(ext)) {
            return Type.FILE_MOVIE;
        } else if (EXT_MUSIC.contains(ext)) {
            return Type.FILE_MUSIC;
        } else if (EXT_DOCUMENT.contains(ext)) {
            return Type.FILE_DOCUMENT;
        }
        return Type.FILE_UNKNOWN;
    }

    /**
     * サムネイルのパスを返す。最後の要素だけを変えるので、名前だけを渡してもよい。
     * 例: "/Photos/a.jpg" → "/Photos/a.jpg.thumb.jpg"
     */
    public static String getThumbnailPath(String pathOrName) {
        return pathOrName == null ? null : pathOrName + THUMBNAIL_SUFFIX;
    }

    /** ローカル一覧に出さないファイル（隠しファイル） */
    public static boolean isSystemFile(String fileName) {
        return fileName.startsWith(".");
    }

    public static String getMimeType(String fileName) {
        String mimeType = null;
        if (fileName != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(fileName));
        }
        return mimeType == null ? "*/*" : mimeType;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        final String[] units = { "KB", "MB", "GB", "TB" };
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String getDisplayType(Context context, Type type, String name) {
        if (type.isDir()) {
            return "フォルダー";
        }
        String ext = getExt(name);
        return ext.length() == 0 ? "ファイル" : ext.toUpperCase(Locale.US) + " ファイル";
    }
}
