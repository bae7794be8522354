package jp.co.ralmevia.ozziocloud.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;

/**
 * Bitmap に関するユーティリティ
 *
 */
public class BitmapUtil {
    /** 実画像サイズとのデフォルトのデコード比率を 1/2 にしておく */
    private static final int DEFAULT_RATIO_PROPORTION = 2;

    /** 画像圧縮時のデフォルト値 */
    private static final int DEFAULT_QUALITY = 80;

    /**
     * {@link android.content.res.AssetManager#open(String)} に渡す
     * ファイルパスから{@link android.graphics.Bitmap}を作成する.<br>
     *
     * @param am AssetManger
     * @param path asset内のパス
     * @return 作成したBitmap. もし作成に失敗した場合は null となる
     */
    public static Bitmap createBitmapFromAssets(final AssetManager am,
            final String path) {
        InputStream is = null;
        try {
            is = am.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeNoThrow(is);
        }
        return null;
    }

    /**
     * {@link android.content.res.AssetManager#open(String)} に渡す
     * ファイルパスから{@link Bitmap}を作成する.<br>
     *
     * <p>
     * このメソッドでは必要に応じて Bitmap がリサイズされる.<br>
     * なお、{@link Bitmap}を作成した場合、以下の条件を満たさなければならない:
     * <ol><li>{@link BitmapUtil#createBitmapFromAssets(AssetManager, String)}を使用する</li>
     * <li>その Bitmap は、Activity のライフサイクルが {@link Activity#onDestroy()}
     * に入る前に、必ず開放される</li></ol>
     * </p>
     *
     * @param am AssetManger
     * @param path asset内のパス
     * @param dstSize 表示したい Bitmap size(width, height の両辺に同じ値を設定する)
     * @return 作成した{@link Bitmap}. もし作成に失敗した場合は null となる
     */
    public static Bitmap createBitmapFromAssets(final AssetManager am,
            final String path, final int dstSize) {
        return createBitmapFromAssets(am, path, dstSize, dstSize);
    }

    /**
     * {@link android.content.res.AssetManager#open(String)} に渡す
     * ファイルパスから{@link Bitmap}を作成する.<br>
     *
     * <p>
     * このメソッドでは必要に応じて Bitmap がリサイズされる.<br>
     * なお、{@link Bitmap}を作成した場合、以下の条件を満たさなければならない:
     * <ol><li>{@link BitmapUtil#createBitmapFromAssets(AssetManager, String)}を使用する</li>
     * <li>その Bitmap は、Activity のライフサイクルが {@link Activity#onDestroy()}
     * に入る前に、必ず開放される</li></ol>
     * </p>
     *
     * @param am AssetManger
     * @param path asset内のパス
     * @param dstWidth width 表示したい Bitmap の横幅
     * @param dstHeight height 表示したい Bitmap の高さ
     * @return 作成した{@link Bitmap}. もし作成に失敗した場合は null
     */
    public static Bitmap createBitmapFromAssets(final AssetManager am,
            final String path, final int dstWidth, final int dstHeight) {
        InputStream is = null;
        Bitmap bitmap = null;
        Bitmap resized = null;

        try {
            int sampleSize = calcSampleSizeFromAssets(am, path, dstWidth, dstHeight);
            // 0 means the bounds pass failed (IO or OOM). A successful pass never yields 0 because
            // the loop starts at 1.
            if (sampleSize == 0) {
                // エラー処理
                return null;
            }

            is = am.open(path);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeStream(is, null, opt);
            // The sample-decoded bitmap is then stretched to exactly dstWidth x dstHeight, so
            // aspect ratio is not preserved.
            resized = resize(bitmap, dstWidth, dstHeight);
            return resized;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.closeNoThrow(is);
            // リサイズ結果が元の Bitmap と同一でなければ元の Bitmap を解放する
            if (resized != bitmap) {
                recycleNoThrow(bitmap);
            }
        }
    }

    /**
     * Androidプラットホーム標準のAPIを使用し,{@link Bitmap}をリサイズする.<br>
     * 作成した{@link Bitmap}が元の{@link Bitmap bm}と同一かどうかは呼び出し側が調べること.
     *
     * @param src ソースとなる {@link Bitmap}
     * @param dstSize トータルのdstサイズ
     * @return 作成したBitmap
     */
    public static Bitmap resize(Bitmap src, int dstSize) {
        return resize(src, dstSize, dstSize);
    }

    /**
     * Androidプラットホーム標準のAPIを使用し,{@link Bitmap}をリサイズする.<br>
     * 作成した{@link Bitmap}が元の{@link Bitmap bm}と同一かどうかは呼び出し側が調べること.
     *
     * @param src ソースとなる {@link Bitmap}
     * @param dstWidth width 表示したい Bitmap の横幅
     * @param dstHeight height 表示したい Bitmap の高さ
     * @return 作成したBitmap
     */
    public static Bitmap resize(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        if (src != null) {
            try {
                // filter=false uses nearest-neighbour scaling. A null src or an OOM yields null.
                bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * {@link android.graphics.Bitmap} を
     * {@link Bitmap#recycle()} し,{@code null} を返す.<br>
     * ただし、
     * {@link android.graphics.Bitmap} が{@code null}もしくは{@code recycle()}済みである場合は
     * 何もしない.
     *
     * @param bitmap リサイクル対象
     * @return null
     */
    public static Bitmap recycleNoThrow(Bitmap bitmap) {
        // The isRecycled check makes repeated calls harmless. It returns null so callers can write
        // bm = recycleNoThrow(bm).
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }

    /**
     *
     * @param am AssetManger
     * @param path asset内のパス
     * @param dstSize Bitmap の表示サイズ(width, height の両辺に同じ値を設定する)
     * @return 渡された表示サイズに合わせた{@link Bitmap}のデコード比率.
     * {@link Bitmap}の情報を取得できなかった場合は 0
     */
    public static int calcSampleSizeFromAssets(final AssetManager am,
            final String path, final int dstSize) {
        return calcSampleSizeFromAssets(am, path, dstSize, dstSize);
    }

    /**
     *
     * @param am AssetManger
     * @param path asset内のパス
     * @param dstWidth 表示したい Bitmap の横幅
     * @param dstHeight 表示したい Bitmap の高さ
     * @return 渡された表示サイズに合わせた{@link Bitmap}のデコード比率.
     * {@link Bitmap}の情報を取得できなかった場合は 0
     */
    public static int calcSampleSizeFromAssets(final AssetManager am,
            final String path, final int dstWidth, final int dstHeight) {
        InputStream is = null;
        try {
            is = am.open(path);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled. No pixels are
            // allocated, and the stream is consumed, so the decode reopens the asset.
            BitmapFactory.decodeStream(is, null, opt);

            int sampleSize = calcSampleSize(opt, dstWidth, dstHeight);
            return sampleSize;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeNoThrow(is);
        }
        return 0;
    }

    /**
     * @param opt
     *            Bitmapのオプション
     * @param dstWidth
     *            width 表示したい Bitmap の横幅
     * @param dstHeight
     *            height 表示したい Bitmap の高さ
     * @return 渡された表示サイズに合わせた{@link Bitmap}のデコード比率.
     *         {@link Bitmap}のオプションを元に計算される
     */
    public static int calcSampleSize(
            final BitmapFactory.Options opt, final int dstWidth, final int dstHeight) {
        int width = opt.outWidth;
        int height = opt.outHeight;
        return calcSampleSize(width, height, dstWidth, dstHeight);
    }

    /**
     * @param width
     *            元の Bitmap の横幅
     * @param height
     *            元の Bitmap の高さ
     * @param dstWidth
     *            width 表示したい Bitmap の横幅
     * @param dstHeight
     *            width 表示したい Bitmap の高さ
     * @return 渡された表示サイズに合わせた{@link Bitmap}のデコード比率.
     */
    public static int calcSampleSize(
            final int width, final int height, final int dstWidth, final int dstHeight) {
        int sampleSize = 1;
        // Decoding at twice the display size leaves detail for the later scale step. A large
        // dstWidth can overflow here.
        int targetWidth = dstWidth * DEFAULT_RATIO_PROPORTION;
        int targetHeight = dstHeight * DEFAULT_RATIO_PROPORTION;

        // Halves by powers of two until both sides fit within twice the target. For example,
        // 4000x3000 to 500x500 gives targets of 1000, and the loop stops at 4, giving 1000x750.
        while ((width / sampleSize) > targetWidth || (height / sampleSize) > targetHeight) {
            // (width / dstWidth) < (width / targetWidth) なので、
            // targetWidth, targetHeight で収まるのなら dstWidth, dstHeight にも収まる。
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * {@link Bitmap}をfileに保存する.<br>
     *
     * @param bitmap - 保存する{@link Bitmap}
     * @param file - 保存先のファイル
     * @param format - 圧縮形式
     * @return 保存に成功した場合は true, 保存に失敗した場合はfalse.
     */
    public static boolean compress(
            Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return compress(bitmap, file, format, DEFAULT_QUALITY);
    }

    /**
     * {@link Bitmap}をfileに保存する.<br>
     *
     * @param bitmap - 保存する{@link Bitmap}
     * @param file - 保存先のファイル
     * @param format - 圧縮形式
     * @param quality - 圧縮率
     * @return 保存に成功した場合は true, 保存に失敗した場合はfalse.
     */
    public static boolean compress(
            Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // The boolean result of Bitmap.compress is returned, so true means the encoder
            // succeeded and no IOException occurred.
            return bitmap.compress(format, quality, os);
        } catch (IOException e) {
            Log.e(BitmapUtil.class, "", e);
        } finally {
            // バッファの内容をファイルに書き出して閉じる
            if (os != null) {
                try {
                    // Closing flushes the BufferedOutputStream. An error here is only logged, and
                    // true may already have been returned.
                    os.close();
                } catch (IOException e) {
                    Log.e(BitmapUtil.class, "", e);
                }
            }
        }
        return false;
    }

    /**
     * {@link ContentResolver#openInputStream(Uri)} を使用し,
     * {@link Bitmap} を生成する.
     *
     * @param context Context
     * @param uri (このメソッド内でチェックは報行わない)
     * @param options {@link BitmapFactory#decodeStream(java.io.InputStream, Rect, BitmapFactory.Options)}に渡すoptions
     * @return 生成したBitmap. 失敗した場合は{@code null}
     */
    public static Bitmap createFromResourceUri(
            final Context context, final Uri uri, final BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // An IOException from closing or from a null stream is not caught here. A decode
            // failure returns null.
            return BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            Log.e(BitmapUtil.class, "", e);
        } finally {
            StreamUtil.closeNoThrow(is);
        }
        return null;
    }
}
