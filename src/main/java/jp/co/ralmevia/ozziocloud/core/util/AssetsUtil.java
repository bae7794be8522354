/*
 * Copies an asset into an OutputStream, a private internal file or an external file, and loads an
 * asset fully as bytes or text. Each copy opens the asset, hands it with the output to
 * StreamUtil.duplicate and closes streams with StreamUtil.closeNoThrow. IOExceptions are printed
 * and swallowed, so no method tells its caller that a copy failed.
 */
package jp.co.ralmevia.ozziocloud.core.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link AssetManager}のユーティリティクラス
 *
 */
public class AssetsUtil {

    /**
     * asset内の内容を内部ストレージにコピーする
     *
     * @param context コンテキスト
     * @param assetPath assets 内のパス
     * @param dstFilePath 内部ストレージ内のファイル名
     * @param mode {@link Context#openFileOutput}のファイルモード
     */
    public static void duplicateToInternal(Context context, String assetPath, String dstFilePath, int mode) {

        OutputStream output = null;
        try {
            // mode goes to openFileOutput unchanged, so it decides, for example, whether an
            // existing file is replaced or appended to.
            output = new BufferedOutputStream(context.openFileOutput(dstFilePath, mode));
            duplicate(context.getAssets(), assetPath, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The finally block still runs after this return; output is null at that point.
            return;
        } finally {
            StreamUtil.closeNoThrow(output);
        }
    }

    /**
     * asset内の内容を外部ストレージにコピーする
     *
     * @param assets {@link AssetManager}
     * @param assetPath asset内のパス
     * @param dstFile 外部ストレージの出力ファイル
     */
    public static void duplicateToExternal(AssetManager assets, String assetPath, File dstFile) {

        OutputStream output = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(dstFile));
            duplicate(assets, assetPath, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } finally {
            StreamUtil.closeNoThrow(output);
        }
    }

    /**
     * asset内の内容をコピーする
     *
     * @param assets {@link AssetManager}
     * @param srcPath Assets内でのパス
     * @param output コピー先の出力ストリーム
     */
    public static void duplicate(AssetManager assets, String srcPath, OutputStream output) {

        InputStream input = null;
        try {
            // A missing asset throws FileNotFoundException here, which is caught below, and output
            // is left untouched.
            input = assets.open(srcPath);
            StreamUtil.duplicate(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the input is closed here, because output belongs to the caller.
            StreamUtil.closeNoThrow(input);
        }
    }

    public static byte[] loadBytes(AssetManager assets, String filePath) {

        // Starts with 8 KiB of capacity and grows as needed; a missing asset leaves it empty, so
        // an empty array is returned.
        final ByteArrayOutputStream output = new ByteArrayOutputStream(8 * 1024);
        duplicate(assets, filePath, output);
        try {
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return output.toByteArray();
    }

    public static String loadText(AssetManager assets, String filePath) {
        // Decodes with the platform default charset; a missing asset gives an empty string.
        return new String(loadBytes(assets, filePath));
    }
}
