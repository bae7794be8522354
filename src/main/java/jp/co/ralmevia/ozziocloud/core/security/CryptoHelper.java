/*
 * Reads the app's own signing certificate as text through the Context given at construction,
 * derives a 32-byte key from a string and a salt with PBKDF2, and makes a random Base64 salt. The
 * two static helpers share no state with the instance or with each other.
 */
package jp.co.ralmevia.ozziocloud.core.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import jp.co.ralmevia.ozziocloud.core.util.Log;

public class CryptoHelper {

    private final Context mContext;

    public CryptoHelper(Context context) {
        mContext = context;
    }

    /**
     * アプリ署名の取得
     */
    public String getSignature() {
        final Context context = mContext;
        final PackageManager pm = context.getPackageManager();
        String signature = "";
        try {
            final String appName = context.getPackageName();
            // GET_SIGNATURES makes the package manager fill packageInfo.signatures, and only the
            // first entry is turned into text below.
            final PackageInfo packageInfo = pm.getPackageInfo(appName, PackageManager.GET_SIGNATURES);
            final Signature[] signatures = packageInfo.signatures;
            signature = signatures[0].toCharsString();
            Log.d(getClass(), "Signature: " + signature);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass(), e.toString());
        }
        // Stays the empty string when the package lookup throws NameNotFoundException.
        return signature;
    }

    /**
     * Iteration count for PBKDF2; changing it changes every derived key, so values stretched with
     * the old count no longer match.
     */
    private static int STRETCH_COUNT = 1000;

    /**
     * 256ビット(32バイト)に引き延ばす（ストレッチング）
     */
    public static byte[] stretch(String value, String salt) {
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The key length 256 is in bits, so getEncoded yields 32 bytes; the salt's bytes come
            // from the platform default charset, and any failure is rethrown unchecked.
            KeySpec spec = new PBEKeySpec(value.toCharArray(), salt.getBytes(), STRETCH_COUNT, 256);
            SecretKey key = skf.generateSecret(spec);
            return key.getEncoded();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * ソルトの生成(Base64)
     */
    public static String createSalt() {
        final byte[] rawSalt = createRawSalt();
        // 20 random bytes encode to 28 Base64 characters, and Base64.DEFAULT also appends a line
        // break.
        final String base64Salt = Base64.encodeToString(rawSalt, Base64.DEFAULT);
        return base64Salt;
    }

    private static byte[] createRawSalt() {
        final byte[] salt = new byte[20];
        final SecureRandom rand = new SecureRandom();
        rand.nextBytes(salt);
        return salt;
    }

}
