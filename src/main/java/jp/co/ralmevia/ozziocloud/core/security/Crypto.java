package jp.co.ralmevia.ozziocloud.core.security;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.ralmevia.ozziocloud.core.util.Log;

/**
 * 文字列の暗号化・復号。鍵はアプリ署名と端末UUIDをソルトでストレッチした256ビット。
 * 暗号文は Base64(IV + AES/CBC)。
 */
public class Crypto {

    private static final String CIPHER_SPEC = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec mKey;

    public Crypto(String salt, String appSignature, String uuid) {
        mKey = new SecretKeySpec(CryptoHelper.stretch(appSignature + uuid, salt), "AES");
    }

    public String encrypt(String plain) {
        try {
            final byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(CIPHER_SPEC);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            final byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            final byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return 復号できなければ null
     */
    public String decrypt(String encrypted) {
        try {
            final byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance(CIPHER_SPEC);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            Log.w(getClass(), "", e);
            return null;
        }
    }
}
