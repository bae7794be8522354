package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータをロードするメディアを示すインターフェースです。
 *
 */
public interface LoadableMedia {
    /**
     * コンタクトリストをロードします。
     * @param contactList ロード先のコンタクトリスト
     */
    void load(ContactList contactList);
}
