package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータを保存するメディアを示すインターフェースです。
 *
 */
public interface SavableMedia {

    /**
     * コンタクトリストを保存します。
     * @param contactList 保存するコンタクトリスト
     * @return 保存できたコンタクト数。
     */
    int save(ContactList contactList);
}
