package jp.co.ralmevia.storage.data;

import java.math.BigInteger;

import org.apache.http.HttpHost;

/**
 * Fields are public and mutable; the factory methods fill only some of them, leaving the rest
 * null.
 */
public class StorageAuthToken {
	/**
	 * ストレージ認証に関情報を設定するフィールドです.
	 */
    public String token;
    /**
     * Holds the password for the FreeBit user-name form and c_code for both ZettaMedia forms.
     */
    public String secret;
    public String key;
    public String root;
    /**
     * Not set by any constructor or factory here; callers assign it directly.
     */
    public byte[] dataKey;
    public HttpHost downloadHost;

    public StorageAuthToken() {
    	
    }
    
    protected StorageAuthToken(String root, String token, String secret, String key) {
    	this.root = root;
        this.token = token;
        this.secret = secret;
        this.key = key;
    }

    /**
     * アカウント認証のトークンを生成してクライアントへ返す
     * @param uname ユーザー名
     * @param passwd パスワード
     * @return StorageClient用トークン
     */
    public static StorageAuthToken newInstanceForFreeBit(String uname, String passwd) {
        // The user-name and password form sets root to "/" and leaves key null.
        return new StorageAuthToken("/", uname, passwd, null);
    }

    public static StorageAuthToken newInstanceForFreeBit(String authKey) {
        // The auth-key form sets root to "/" with token and secret null.
        return new StorageAuthToken("/", null, null, authKey);
    }

    /**
     * zetta-mediaのサーバ認証コードを受け取りトークンを生成して返す
     * @param p_no 認証に必要なp_no(基本認証は利用しない)
     * @param snack ユーザーのセッション情報を取得するキー
     * @param c_code ユーザーのセッション情報を取得するキー
     * @return StorageClient用トークン
     */
    public static StorageAuthToken newInstanceForZettaMedia(BigInteger p_no, String snack, String c_code) {
        // p_no becomes root through toString, so a null p_no throws NullPointerException here.
        return new StorageAuthToken(p_no.toString(), snack, c_code, null);
    }

    /**
     * zetta-mediaのサーバ認証コードを受け取りトークンを生成して返す
     * @param authKey zetta-mediaサーバから取得した認証コード
     * @param snack ユーザーのセッション情報を取得するキー
     * @param c_code ユーザーのセッション情報を取得するキー
     * @return StorageClient用トークン
     */
    public static StorageAuthToken newInstanceForZettaMedia(String authKey, String snack, String c_code) {
        // root stays null in this form; the auth key is stored in key.
        return new StorageAuthToken(null, snack, c_code, authKey);
    }
}
