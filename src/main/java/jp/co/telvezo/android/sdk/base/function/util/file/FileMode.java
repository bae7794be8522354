package jp.co.telvezo.android.sdk.base.function.util.file;

/**
 * ファイルモード関連の定義
 *
 */
public class FileMode {

    private static final String TAG = FileMode.class.getName();

    static {
        // The library must be loaded before getMode is first called, so it is loaded when the
        // class initialises.
        System.loadLibrary("obf");
    }

    // *** ファイルモード情報 ***

    // ファイルタイプ情報
    public static final int S_IFMT = 0170000;
    /**
     * These are the POSIX octal values. The file-type bits are compared only after masking with
     * S_IFMT.
     */
    public static final int S_IFSOCK = 0140000;
    public static final int S_IFLNK = 0120000;
    public static final int S_IFREG = 0100000;
    public static final int S_IFBLK = 0060000;
    public static final int S_IFDIR = 0040000;
    public static final int S_IFCHR = 0020000;
    public static final int S_IFIFO = 0010000;

    // 特殊ビット
    public static final int S_ISUID = 0004000;
    public static final int S_ISGID = 0002000;
    public static final int S_ISVTX = 0001000;

    // 所有者の全権限
    public static final int S_IRWXU = 00700;

    // 読み込み権限
    public static final int S_IRUSR = 00400;
    public static final int S_IRGRP = 00040;
    public static final int S_IROTH = 00004;

    // 書き込み権限
    public static final int S_IWUSR = 00200;
    public static final int S_IWGRP = 00020;
    public static final int S_IWOTH = 00002;

    // グループ・その他の全権限
    public static final int S_IRWXG = 00070;
    public static final int S_IRWXO = 00007;

    // 実行権限
    public static final int S_IXUSR = 00100;
    public static final int S_IXGRP = 00010;
    public static final int S_IXOTH = 00001;

    /**
     * パラメーターで指定したモードがシンボリックリンクか判定を行う。
     *
     * @param mode ファイルモード情報。
     * @return true ： シンボリックリンク
     *         false ：シンボリックリンク以外
     */
    public static boolean isSymLink(int mode) {
        // The mode is masked with S_IFMT first, because the type values share bits. S_IFLNK
        // 0120000 contains S_IFREG 0100000, so a plain AND test would match the wrong type.
        return ((mode & S_IFMT) == S_IFLNK);
    }

    /**
     * パラメーターで指定したモードが通常ファイルか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： 通常ファイル
     *         false ：通常ファイル以外
     */
    public static boolean isReglar(int mode) {
        return ((mode & S_IFMT) == S_IFREG);
    }

    /**
     * パラメーターで指定したモードがディレクトリか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： ディレクトリ
     *         false ：ディレクトリ以外
     */
    public static boolean isDirectory(int mode) {
        return ((mode & S_IFMT) == S_IFDIR);
    }

    /**
     * パラメーターで指定したモードが単一文字型特殊ファイルか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： 単一文字型特殊ファイル
     *         false ：単一文字型特殊ファイル以外
     */
    public static boolean isCharDevice(int mode) {
        return ((mode & S_IFMT) == S_IFCHR);
    }

    /**
     * パラメーターで指定したモードがブロック型特殊ファイルか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： ブロック型特殊ファイル
     *         false ：ブロック型特殊ファイル以外
     */
    public static boolean isBlockDevice(int mode) {
        return ((mode & S_IFMT) == S_IFBLK);
    }

    /**
     * パラメーターで指定したモードがFIFOファイルか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： FIFOファイル
     *         false ：FIFOファイル以外
     */
    public static boolean isFifo(int mode) {
        return ((mode & S_IFMT) == S_IFIFO);
    }

    /**
     * パラメーターで指定したモードがソケットか判定を行う。
     *
     * @param mode ファイルモード
     * @return true ： ソケット
     *         false ：ソケット以外
     */
    public static boolean isSocket(int mode) {
        return ((mode & S_IFMT) == S_IFSOCK);
    }

    /**
     * パラメーターで指定したファイルのファイルモードを取得する。
     *
     * @param path ファイルパス。<br>
     * @return  ファイルモード。<br>
     * @throws IllegalArgumentException パス指定が無い場合。<br>
     * @throws OperationException 原因不明エラー。<br>
     */
    public static int get(String path) {
        // Null is rejected here so the native call never receives a null path.
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }

        return getMode(path);
    }

    /**
     * Implemented in the loaded native library. The Javadoc of get() lists OperationException as
     * its failure.
     */
    private static native int getMode(String path);

}
