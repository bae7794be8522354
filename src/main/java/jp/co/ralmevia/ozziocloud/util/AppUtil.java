package jp.co.ralmevia.ozziocloud.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.List;

/**
 * アプリケーションに関するユーティリティクラス
 */
public class AppUtil {
    /** INTERNAL_URI のスキーム */
    public static final String INTERNAL_SCHEME = "ozziocloud";
    /** INTERNAL_URI のAuthroity */
    public static final String INTERNAL_AUTHORITY = "app.internal";
    /** App内部のやりとりに使用する{@link Uri}のベース */
    public static final String INTERNAL_BASE_URI =
            String.format("%s://%s/", INTERNAL_SCHEME, INTERNAL_AUTHORITY);

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AppUtil() { /* Nop */ }

    /**
     * {@code uriString} の URI 文字列に対し,{@code path}を付加する.
     *
     * @param uriString ベースとなるURI文字列
     * @param path {@code uriString}に付加する{@code uriString} からのパス
     * @return 構築した{@link Uri}
     */
    public static Uri buildUri(final String uriString, final String path) {
        // An empty path returns the base URI as parsed. A null path throws NullPointerException at
        // the length check.
        Uri uri;
        if (path.length() == 0) {
            uri = Uri.parse(uriString);
        } else {
            // 先頭が'/'の場合は取り除く
            String paramPath = path.charAt(0) == '/' ? path.substring(1) : path;
            // Uri.withAppendedPath encodes the path as a single segment, so "a/b" becomes "a%2Fb"
            // rather than two segments.
            uri = Uri.withAppendedPath(Uri.parse(uriString), paramPath);
        }
        return uri;
    }

    /**
     * このアプリケーション内部のやりとりに使用する.
     *
     * @param uri {@link android.net.Uri}
     * @return {@code uri}が INTERNAL_URI であれば true.そうでなければ false.
     */
    public static boolean isInternal(final Uri uri) {
        return uri != null
                && INTERNAL_SCHEME.equals(uri.getScheme())
                && INTERNAL_AUTHORITY.equals(uri.getHost());
    }

    /**
     * URIマッチングテーブルの構築を実装しやすくするためのビルダ
     */
    public static class UriMatcherBuilder {
        private final String mAuthority;
        private final UriMatcher mUriMatcher;

        /**
         * @param authority {@link UriMatcher}用のauthority
         * @param rootCode {@link UriMatcher}用のコード
         */
        public UriMatcherBuilder(String authority, int rootCode) {
            this.mAuthority = authority;
            // rootCode is what match() returns for any URI that no added pattern matches.
            this.mUriMatcher = new UriMatcher(rootCode);
        }

        /**
         * @param path {@link UriMatcher#addURI(String, String, int)}に渡すpath
         * @param code {@link UriMatcher#addURI(String, String, int)}に渡すcode
         * @return this
         */
        public UriMatcherBuilder addUri(String path, int code) {
            // 先頭が'/'の場合は取り除く
            String paramPath = (path.charAt(0) == '/') ? path.substring(1) : path;
            // An empty path throws at charAt(0) above. A path of just "/" is registered as the
            // empty path.
            mUriMatcher.addURI(mAuthority, paramPath, code);
            return this;
        }

        /**
         * @return 構築した{@link UriMatcher}
         */
        public UriMatcher getRaw() {
            return mUriMatcher;
        }

    }

    /**
     * @param c context
     * @return 既にこのapp内で起動済みのActivityが存在していればtrue
     */
    public static boolean existsRunningActivity(Context c) {
        String packageName = c.getPackageName();

        ActivityManager acMan = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later getRunningTasks is limited to the caller's own tasks, so this mostly
        // reports whether this app has any task at all.
        List<RunningTaskInfo> tasks = acMan.getRunningTasks(Integer.MAX_VALUE);
        for (RunningTaskInfo task : tasks) {
            // topActivity can be null for a task with no activity, so it is skipped.
            if (task.topActivity != null
                    && task.topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
