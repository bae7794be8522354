package jp.co.ralmevia.ozziocloud.helper;

import android.os.Bundle;

/**
 * 引数 {@link Bundle} を構築するビルダーの基底クラス。
 */
public class AbstractArgumentsBuilder {

    private final Bundle mArgs = new Bundle();

    /**
     * 構築中の {@link Bundle} を返す。
     * 
     * @return 構築中の {@link Bundle}
     */
    protected final Bundle getArgs() {
        // This returns the live Bundle, so subclasses mutate the builder state directly.
        return mArgs;
    }

    /**
     * 構築中の {@link Bundle} をそのまま返す。
     * 
     * @return 構築中の {@link Bundle}
     */
    public Bundle getRaw() {
        // This returns the same live Bundle, not a copy. Later builder calls will change it.
        return mArgs;
    }

    /**
     * {@link Bundle} を構築して返す。
     * <p>
     * ビルダにセットされている値をコピーした {@link Bundle} を構築して返す。
     * 
     * @return {@link Bundle} のインスタンス
     */
    public Bundle build() {
        // Each call returns an independent copy, so the builder can keep being used after build().
        return new Bundle(mArgs);
    }
}
