/*
 * Maps cloud file keys to local copies under the app cache's "cloudfiles" folder. Each cloud
 * parent directory gets its own subfolder, created on demand by ensureCacheDir. addCache moves a
 * temporary file into that subfolder and records it in an in-memory map. removeCache deletes exact
 * or descendant entries depending on the key's type, and destroyCache empties the map and deletes
 * the whole base folder. Access to the map is guarded by mCacheLock; folder creation is not.
 */
package jp.co.ralmevia.ozziocloud.cloud.repository;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * クラウド上のファイルデータを端末にキャッシュする場合の、管理・格納等を担います。
 *
 */
public class CloudFilesDataRepository {

    /**
     * Limit on the readable part of a cache subfolder name; the hash suffix still tells apart
     * longer names that share a prefix.
     */
    private static final int MAX_SHORT_DIR_NAME_LENGTH = 16;

    /**
     * Equality and hash use only the path, so two FileInfo objects with the same path but
     * different size or date refer to the same cache entry.
     */
    public static class Key {

        private final FileInfo mFileInfo;

        Key(final FileInfo fileInfo) {
            this.mFileInfo = fileInfo;
        }

        /**
         * キャッシュの削除処理において、このキーで指定したディレクトリの下の階層も対象に含めることを表します。
         * typeがnullの場合もtrueを返します。
         */
        public boolean mayRemoveChildren() {
            // A null type counts as both a directory and a file, so removal covers the entry
            // itself and everything under it.
            return mFileInfo.type == null || mFileInfo.type.isDir();
        }

        /**
         * キャッシュの削除処理において、このキー自身を対象に含めることを表します。
         * typeがnullの場合もtrueを返します。
         */
        public boolean mayRemoveThis() {
            return mFileInfo.type == null || !mFileInfo.type.isDir();
        }

        String getPath() {
            return mFileInfo.path;
        }

        String getName() {
            return mFileInfo.name;
        }

        String getParentDirPath() {
            // For example, "/a/b.txt" gives "/a", which selects the cache subfolder.
            return new File(mFileInfo.path).getParent(); // parentをCloud上のfile.getParent相当として扱う。
        }

        @Override
        public boolean equals(final Object o) {
            // 少なくともCloud上は、同一階層に同じ名前のものが存在しないので、
            // 名前とパスは不必要な要素でしかない。ゆえにパスだけで判定可能。
            return o instanceof Key ? mFileInfo.path.equals(((Key) o).mFileInfo.path) : false;
        }

        @Override
        public int hashCode() {
            // パスは文字列なので、そのハッシュをそのまま使えばよい。
            return mFileInfo.path.hashCode();
        }

		@Override
		public String toString() {
			return mFileInfo.path + " " + mFileInfo.size + " " + mFileInfo.datetime;
		}

    }

    private final Context mContext;
    /**
     * Lives only in memory; the files it points to stay on disk until they are removed or
     * destroyCache runs.
     */
    private final Map<Key, File> mCacheFileMap = new HashMap<Key, File>();
    private final Object mCacheLock = new Object();

    public CloudFilesDataRepository(Context context) {
        mContext = context;
    }

    private File ensureCacheDir(String cloudDirPath) {
        File cacheDir = getCacheBaseDir();

        // 作成
        cacheDir.mkdirs();
        // mkdirs returns false when the folder already exists, so the code checks for existence
        // instead of using its return value.
        if (!cacheDir.exists())
            return null;

        String dirName = new File(cloudDirPath).getName();
        String shortDirName = dirName.substring(0, Math.min(MAX_SHORT_DIR_NAME_LENGTH, dirName.length()));
        // For example, "/Photos/Trip" becomes "Trip" followed by the eight hex digits of the full
        // path's hashCode; a negative hash prints as its 32-bit two's-complement hex. A
        // 25-character name is cut to its first 16 characters.
        File dir = new File(cacheDir, String.format("%s%08x", shortDirName, cloudDirPath.hashCode()));
        dir.mkdir();
        if (!dir.exists())
            return null;
        return dir;
    }

    /**
     * キャッシュのベースとなるディレクトリの場所を返します。
     * 
     * @return 生成されたディレクトリの場所を指すFileです。
     */
    private File getCacheBaseDir() {
        return new File(mContext.getCacheDir(), "cloudfiles");
    }

    /**
     * この機能の中で用いるTempディレクトリの場所を取得します。
     * 
     * @return Tempディレクトリの場所を指すFileが返されます。作成できなかった場合はnullです。
     */
    public File getTempDir() {
        // Treated like the cloud path "/Temp", so it gets a subfolder named "Temp" plus that
        // path's hash.
        return ensureCacheDir("/Temp"); // Tempディレクトリも仮にそういうパスの名前だとして。
    }

    /**
     * このキーに対応するファイルがキャッシュとして登録されているかどうかを確認します。
     * 
     * @return 登録済みであればtrueを返します。
     */
    public final boolean hasCache(Key key) {
        synchronized (mCacheLock) {
            // Checks only the map, not whether the file still exists on disk.
            return mCacheFileMap.containsKey(key);
        }
    }

    public String getContentPath(Key key) {
        File file = getCache(key);
        // Returns null when the key has no entry.
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * このキーに対応するファイルを取得します。
     */
    protected final File getCache(Key key) {
        synchronized (mCacheLock) {
            return mCacheFileMap.get(key);
        }
    }

    /**
     * キーに対して、キャッシュとなるファイルのコンテンツを指すテンポラリファイルを登録します。
     * このメソッドは、キャッシュの管理も兼ねる実装になっています。
     * つまり、このメソッド経由で登録されたファイルは、もはやtempFileのままではなく、
     * キャッシュ用に管理された、元tempファイルのコンテンツを指す別ファイルの中に格納されることになります。
     * 
     * @param temporaryFile # Caution: このファイルは消費されます。つまり、後処理は必要ありません。
     */
    public boolean addCache(Key key, File temporaryFile) {
        File file = detectFileToCache(key);
        if (file == null)
            return false;

        // The temporary file is moved to the key's computed location, and the map entry for an
        // equal key is replaced.
        temporaryFile.renameTo(file);
        addCacheDirectly(key, file);
        return true;
    }

    protected final void addCacheDirectly(Key key, File file) {
        synchronized (mCacheLock) {
            mCacheFileMap.put(key, file);
        }
    }

    /**
     * The location is the parent directory's cache subfolder joined with the key's name. The
     * result is null when the subfolder cannot be created.
     */
    protected final File detectFileToCache(Key key) {
        File dir = ensureCacheDir(key.getParentDirPath());
        return dir == null ? null : new File(dir, key.getName()); // これを登録せよ
    }

    public final void removeCache(Key key) {
        synchronized (mCacheLock) {

            // A file key (or a key with null type) drops its own entry and deletes the local file.
            if (key.mayRemoveThis()) {
                // 完全一致は削除
				File file = mCacheFileMap.remove(key);
				if (file != null)
					file.delete();
            }
            if (key.mayRemoveChildren()) {
                // 前方一致で検索して削除
                HashSet<Key> keys = new HashSet<Key>(mCacheFileMap.keySet());
                String path = key.getPath();
                // The directory path is passed through CloudFolder.terminateBySeparator before it
                // is used as the prefix for matching descendant paths.
                path = CloudFolder.terminateBySeparator(path);
                for (Key each : keys) {
                    if (each.getPath().startsWith(path)) {
                        File file = mCacheFileMap.remove(each);
						if (file != null)
							file.delete();
                    }
                }
            }
        }
    }

    public final void clearCache() {
        synchronized (mCacheLock) {
            // Forgets all entries but leaves their files on disk; destroyCache also deletes the
            // files.
            mCacheFileMap.clear();
        }
    }

    public static Key forKey(FileInfo fileInfo) {
        // The key is built over a new FileInfo constructed from the argument rather than over the
        // caller's instance.
        return new Key(new FileInfo(fileInfo));
    }

    /**
     * Sets only path and type, with no name, so such keys are for removal and lookup rather than
     * for computing a cache location.
     */
    public static Key forKeyToRemove(String cloudPathToRemove, FileInfo.Type type) {
        FileInfo info = new FileInfo();
        info.path = cloudPathToRemove;
        info.type = type;
        return new Key(info);
    }

    /**
     * The name is taken from the last path segment so that detectFileToCache can place the file.
     */
    protected static Key forKeyToCache(String cloudPathToFile, FileInfo.Type type) {
        FileInfo info = new FileInfo();
        info.path = cloudPathToFile;
        info.name = new File(cloudPathToFile).getName();
        info.type = type;
        return new Key(info);
    }

    /**
     * このキーに対応するファイルを格納する（キャッシュする）ためのディレクトリを
     * <em>既に作成済み</em> の状態で取得します。
     * 
     * @return 作成できなかった場合はnullを返します。
     */
    public File getCacheDir(Key key) {
        // Returns the same subfolder that detectFileToCache places the key's file in, creating it
        // if needed.
        File dir = ensureCacheDir(key.getParentDirPath());
        return dir;
    }

    /**
     * このキャッシュを完全に破棄する段取りをする。
     * 安全かつゴミが残らないようにするため、すべてのキャッシュファイルは削除されます。
     */
    public void destroyCache() {
        clearCache();
        // The map is cleared first, then the base folder is deleted from disk.
        FileUtil.deleteAll(getCacheBaseDir(), true);
    }

}
