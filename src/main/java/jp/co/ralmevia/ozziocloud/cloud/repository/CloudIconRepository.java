/*
 * Stores thumbnail bitmaps through CloudFilesDataRepository, using keys built from the thumbnail
 * versions of the file's name and path. addCache compresses a bitmap to JPEG at the location the
 * data repository computes, then registers it. getCache decodes that file back. The icon
 * repository's own monitor makes locating, writing and registering one step with respect to other
 * icon calls.
 */
package jp.co.ralmevia.ozziocloud.cloud.repository;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.util.BitmapUtil;

/**
 * Cloud上のファイルに対応するサムネイルを保持していきます。
 *
 */
public class CloudIconRepository {

    private final CloudFilesDataRepository mCloudFilesDataRepository;

    public CloudIconRepository(CloudFilesDataRepository cloudFilesDataRepository) {
        mCloudFilesDataRepository = cloudFilesDataRepository;
    }

    public boolean addCache(final CloudFilesDataRepository.Key key, final Bitmap bitmap) {
        // The data repository locks only its map, so this monitor keeps the location lookup, the
        // write and the registration together.
        synchronized (this) {
            File file = mCloudFilesDataRepository.detectFileToCache(key);
            if (file == null)
                return false;
            // On a failed compress nothing is registered, and false is returned.
            if (!BitmapUtil.compress(bitmap, file, Bitmap.CompressFormat.JPEG))
                return false;
            mCloudFilesDataRepository.addCacheDirectly(key, file);
            return true;
        }
    }

    public boolean hasCache(CloudFilesDataRepository.Key key) {
        synchronized (this) {
            return mCloudFilesDataRepository.hasCache(key);
        }
    }

    public Bitmap getCache(final CloudFilesDataRepository.Key key) {
        File file;
        synchronized (this) {
            file = mCloudFilesDataRepository.getCache(key);
            // Returns null both when no entry exists and when its file has been deleted from disk.
            if (file == null || !file.exists())
                return null;
        }
        // Decoding happens outside the monitor, so a slow decode does not block other icon calls.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return bitmap;
    }

	public static CloudFilesDataRepository.Key forKey(FileInfo fileInfo) {
		// サムネイル用のパスと種別を持つ複製からキーを作る
		FileInfo iconInfo = new FileInfo(fileInfo);
		iconInfo.name = FileInfo.getThumbnailPath(fileInfo.name);
		// The thumbnail path differs from the file path, so thumbnail keys never equal the
		// original file's key.
		iconInfo.path = FileInfo.getThumbnailPath(fileInfo.path);
		iconInfo.type = FileInfo.Type.FILE_THUMBNAIL;
		return CloudFilesDataRepository.forKey(iconInfo);
	}

    /**
     * サムネイルの格納場所を取得します。
     * このパスは、addCacheDirectlyなどを用いてキャッシュ登録することを想定しているため、
     * 本メソッドによるパス取得のみでは、このパスにアクセス可能であるという保証はありません。
     * このパスは、サムネイルを<strong>しまっておくのに適した場所</strong>を表すものです。
     *
     * 基本的には、同じ cloudThumbnailPath を与えれば必ず同じパスが返るようになっているので、
     * 事前・事後のパス取得・比較などに用いていただいてかまいません。
     * ただし、このメソッドはキャッシュ管理上、存在しないdirを補完的に作成することにも留意してください。
     *
     * @param cloudThumbnailPath Cloud上のサムネイルのパス
     */
    public File getThumbnailLocation(final String cloudThumbnailPath) {
        CloudFilesDataRepository.Key key = CloudFilesDataRepository.forKeyToCache(cloudThumbnailPath, FileInfo.Type.FILE_THUMBNAIL);
        // This also creates the parent cache subfolder as a side effect.
        return mCloudFilesDataRepository.detectFileToCache(key);
    }

}
