package jp.co.telvezo.android.sdk.base.function.system.apk;

/**
 * {@link PackageParser} のファクトリクラスです。
 *
 */
public class PackageParserFactory {

    /**
     * {@link PackageParser} を生成します。
     * @return {@link PackageParser} のインスタンス
     */
    public PackageParser create() {
        // Each call returns a new parser. The parser keeps no state between calls.
        return new PackageParserImpl();
    }

}
