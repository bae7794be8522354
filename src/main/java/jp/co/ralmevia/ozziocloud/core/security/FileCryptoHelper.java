/*
 * Encrypts and decrypts files, input streams and byte arrays with one fixed key, and each
 * operation creates its own FileCrypto so no cipher state is shared between calls. Streams are
 * wrapped in CryptoInputStream, which reads the source in chunks, passes them through the cipher
 * and hands out the output as it is read. File operations run the source file through such a
 * stream into the target. Byte-array operations use a single doFinal. Failures are logged and
 * reported as false or null rather than thrown.
 */
package jp.co.ralmevia.ozziocloud.core.security;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;

/**
 * ファイルや{@link InputStream}に対する暗号化・復号ヘルパ
 *
 */
public class FileCryptoHelper {

    private final Context mContext;
    /**
     * Passed unchanged to every FileCrypto, which requires exactly 16 bytes, so any other length
     * makes each operation throw IllegalArgumentException.
     */
    private final byte[] mKey;

    public FileCryptoHelper(Context context, byte[] key) {

        mContext = context;
        mKey = key;
    }

    private File getWorkFile(File original) {

        final File rootDir = new File(mContext.getExternalCacheDir(), "crypto");
        // The folder name joins the parent folder's name with the hash of the full path, so
        // same-named files from different folders land apart, e.g. /a/b/c.txt maps to
        // crypto/b_<hash>/c.txt.
        final String dirName = original.getParentFile().getName() + "_" + original.getAbsolutePath().hashCode();
        final File dir = new File(rootDir, dirName);
        // 作成できなければnullを返す
        dir.mkdirs();
        if ( ! dir.exists()) {
            return null;
        }
        return new File(dir, original.getName());
    }

    /**
     * 暗号化
     *
     * @param originalFile 平文
     * @param encryptedFile 暗号化ファイルの出力先
     */
    public boolean encrypt(File originalFile, File encryptedFile) {
        return crypto(originalFile, encryptedFile, FileCrypto.MODE_ENCRYPT);
    }

    /**
     * 一時作業フォルダ内のファイルを取得する。
     *
     * @param cloudPathToFile
     * @return 一時作業フォルダがない場合はnull
     */
    public File getFileToCrypto(String cloudPathToFile) {
        return getWorkFile(new File(cloudPathToFile));
    }

    /**
     * 復号
     *
     * @param encryptedFile 暗号化ファイル
     * @param originalFile 復号後の出力先
     */
    public boolean decrypt(File encryptedFile, File originalFile) {
        return crypto(encryptedFile, originalFile, FileCrypto.MODE_DECRYPT);
    }

    private boolean crypto(File src, File dst, int mode) {

        boolean result = false;
        InputStream buffered = null;
        try {
            buffered = new BufferedInputStream(new FileInputStream(src));
            // null means the cipher could not be set up, and result then stays false.
            final InputStream crypto = openWithMode(buffered, mode);
            if (crypto != null) {
                // The result of FileUtil.duplicate becomes the return value.
                result = FileUtil.duplicate(crypto, dst);
            }
        } catch (FileNotFoundException e) {
            Log.e(getClass(), "", e);
        } finally {
            // Closing the buffered stream closes the source file; the cipher stream wrapped around
            // it holds no other resource.
            StreamUtil.closeNoThrow(buffered);
        }
        return result;
    }

    /**
     * {@link InputStream}を暗号化
     *
     * @param input 平文入力ストリーム
     * @return 暗号化ストリーム
     */
    public InputStream openWithEncrypted(InputStream input) {
        return openWithMode(input, FileCrypto.MODE_ENCRYPT);
    }

    /**
     * {@link InputStream}を復号
     *
     * @param input 暗号化入力ストリーム
     * @return 復号ストリーム
     */
    public InputStream openWithDecrypted(InputStream input) {
        return openWithMode(input, FileCrypto.MODE_DECRYPT);
    }

    private InputStream openWithMode(InputStream input, int mode) {

        final FileCrypto crypto = new FileCrypto(mKey);
        // Returns null when init fails, so callers of openWithEncrypted and openWithDecrypted must
        // check for null before reading.
        if (crypto.init(mode)) {
            return new CryptoInputStream(input, crypto);
        } else {
            return null;
        }
    }

    /**
     * バイト暗号化
     *
     * @param data 平文
     * @return 暗号化バイトデータ
     */
    public byte[] encrypt(byte[] data) {

        byte[] encryptedData = null;
        final FileCrypto crypto = new FileCrypto(mKey);
        if (crypto.init(FileCrypto.MODE_ENCRYPT)) {
            try {
                // Returns null if init fails or doFinal throws.
                encryptedData = crypto.doFinal(data, 0, data.length);
            } catch (IllegalBlockSizeException e) {
                Log.e(getClass(), "", e);
            } catch (BadPaddingException e) {
                Log.e(getClass(), "", e);
            }
        }
        return encryptedData;
    }

    /**
     * バイト復号
     *
     * @param encrypted 暗号化データ
     * @return 復号バイトデータ
     */
    public byte[] decrypt(byte[] encrypted) {

        byte[] original = null;
        final FileCrypto crypto = new FileCrypto(mKey);
        if (crypto.init(FileCrypto.MODE_DECRYPT)) {
            try {
                // A wrong key or a length that is not a multiple of 16 usually ends here in
                // BadPaddingException or IllegalBlockSizeException, giving null.
                original = crypto.doFinal(encrypted, 0, encrypted.length);
            } catch (IllegalBlockSizeException e) {
                Log.e(getClass(), "", e);
            } catch (BadPaddingException e) {
                Log.e(getClass(), "", e);
            }
        }
        return original;
    }

    /**
     * Pulls raw bytes from mInput in chunks of up to 8192 and runs them through the cipher. The
     * output is kept in mBuffer, with mOffset as the next byte to hand out and mLength as the
     * buffer size. doFinal runs exactly once, at the first end of input, and mDoneFinal records
     * that.
     */
    private static class CryptoInputStream extends InputStream {

        private final FileCrypto mFileCrypto;
        private final InputStream mInput;
        private final byte[] mRawBuffer;

        private boolean mDoneFinal;
        private byte[] mBuffer;
        private int mOffset;
        private int mLength;

        public CryptoInputStream(InputStream input, FileCrypto crypto) {

            mInput = input;
            mFileCrypto = crypto;
            mRawBuffer = new byte[8192];
        }

        /**
         *
         * @return バッファ残数 コピーせずバッファを保持したままの残り数。EOFなら-1。
         * @throws IOException
         */
        private int readInBuffer() throws IOException {
            // mLength is 0 only before the first fill, so the first call always reads from the
            // source.
            if (mLength != 0 && mOffset < mLength) {
                // まだバッファ残数あり
                return mLength - mOffset;
            }
            // Loops because update returns nothing until a full 16-byte block has gathered, and
            // doFinal can also return nothing. Example for a 20-byte file being encrypted: the
            // first read gets 20 bytes and update returns 16. The next read gets -1 and doFinal
            // returns the last 16, which are 4 data bytes plus 12 of padding. A further read gets
            // -1 again, so -1 is passed on.
            for (;;) {
                // バッファ残数なし、追加読み込み
                int numRead = mInput.read(mRawBuffer);
                if (numRead < 0) {
                    // EOF
                    if (mDoneFinal) {
                        // Relies on the source returning -1 again on reads after its end, as
                        // InputStream does.
                        return -1;
                    }
                    // 読み込み完了を通知
                    mDoneFinal = true;
                    final byte[] encrypted;
                    try {
                        encrypted = mFileCrypto.doFinal();
                    } catch (IllegalBlockSizeException e) {
                        throw new IOException(e);
                    } catch (BadPaddingException e) {
                        throw new IOException(e);
                    }
                    if (encrypted != null && encrypted.length > 0) {
                        mBuffer = encrypted;
                        mOffset = 0;
                        mLength = mBuffer.length;
                        break;
                    }
                } else if (numRead != 0) {
                    final byte[] encrypted = mFileCrypto.update(mRawBuffer, 0, numRead);
                    if (encrypted != null && encrypted.length > 0) {
                        mBuffer = encrypted;
                        mOffset = 0;
                        mLength = mBuffer.length;
                        break;
                    }
                }
            }
            return mLength - mOffset;
        }

        @Override
        public synchronized int read() throws IOException {
            int available = readInBuffer();
            if (available < 0) {
                return available;
            }
            // Masking with 0xFF maps the byte to 0..255, so -1 stays reserved for the end of data.
            return mBuffer[mOffset++] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }

        @Override
        public synchronized int read(byte[] buffer, int offset, int count) throws IOException {
            int available = readInBuffer();
            if (available < 0) {
                return available;
            }
            // Copies at most what is buffered, which may be fewer than count, so callers must keep
            // reading until -1.
            if (count < available) {
                // バッファが引数 buffer よりも十分あるため最大 count 分、コピー。
                available = count;
            }
            // 可能な限りバッファを引数 buffer にコピー
            System.arraycopy(mBuffer, mOffset, buffer, offset, available);
            // コピー分バッファ進行
            mOffset += available;
            return available;
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public synchronized void close() throws IOException {
            // InputStream.close itself does nothing, so closing mInput is what releases the
            // source.
            super.close();
            mInput.close();
        }
    }

}
