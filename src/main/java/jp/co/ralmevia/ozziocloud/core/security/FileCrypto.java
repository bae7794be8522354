/*
 * Wraps one javax.crypto Cipher using AES in ECB mode with PKCS5 padding, keyed by a 16-byte array
 * fixed at construction. init must succeed before update or doFinal, which otherwise throw
 * IllegalStateException. A caller streams data through update and ends with one doFinal. Calling
 * init again builds a fresh Cipher and drops any state the previous one buffered.
 */
package jp.co.ralmevia.ozziocloud.core.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import jp.co.ralmevia.ozziocloud.core.util.Log;

/**
 * ファイル・ストリーム暗号化
 */
public class FileCrypto {

    public static final int MODE_ENCRYPT = Cipher.ENCRYPT_MODE;
    public static final int MODE_DECRYPT = Cipher.DECRYPT_MODE;

    private static final String CIPHER_SPEC = "AES/ECB/PKCS5Padding";

    /**
     * 16 bytes is the AES-128 key size; the constructor rejects any other length with
     * IllegalArgumentException.
     */
    private static final int KEY_LENGTH = 16;

    private final byte[] mKey;
    private Cipher mCipher;

    public FileCrypto(byte[] key) {

        if (key.length != KEY_LENGTH) {
            throw new IllegalArgumentException("Length of key must be " + KEY_LENGTH + '.');
        }
        // The array is stored as given, so later changes the caller makes to it affect the key
        // built by any later init.
        mKey = key;
    }

    /**
     * 初期化
     * 
     * @param mode MODE_ENCRYPT or MODE_DECRYPT
     */
    public boolean init(int mode) {

        final SecretKey key = new SecretKeySpec(mKey, "AES");
        try {
            // On an unknown algorithm or padding, or a rejected key, the exception is logged and
            // false is returned instead of being thrown.
            mCipher = Cipher.getInstance(CIPHER_SPEC);
            mCipher.init(mode, key);
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(getClass(), "", e);
        } catch (NoSuchPaddingException e) {
            Log.e(getClass(), "", e);
        } catch (InvalidKeyException e) {
            Log.e(getClass(), "", e);
        }
        return false;
    }

    /**
     * {@link Cipher#getBlockSize()}の委譲
     */
    public int getBlockSize() {
        return mCipher.getBlockSize();
    }

    /**
     * {@link Cipher#update(byte[], int, int)}の委譲
     */
    public byte[] update(byte[] buf, int offset, int length) {
        if (mCipher == null) {
            throw new IllegalStateException("Must call init.");
        }
        return mCipher.update(buf, offset, length);
    }

    /**
     * {@link Cipher#doFinal()}の委譲
     * 
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public byte[] doFinal() throws IllegalBlockSizeException, BadPaddingException {
        if (mCipher == null) {
            throw new IllegalStateException("Must call init.");
        }
        // With PKCS5 padding, encrypting n bytes in total gives the next multiple of 16 above n,
        // e.g. 20 bytes give 32 and 16 give 32; decrypting input whose total is not a multiple of
        // 16 throws IllegalBlockSizeException.
        return mCipher.doFinal();
    }

    /**
     * {@link Cipher#doFinal(byte[], int, int)}の委譲
     * 
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public byte[] doFinal(byte[] buf, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
        if (mCipher == null) {
            throw new IllegalStateException("Must call init.");
        }
        return mCipher.doFinal(buf, offset, length);
    }

}
