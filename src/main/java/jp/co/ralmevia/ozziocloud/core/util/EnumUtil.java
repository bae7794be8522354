package jp.co.ralmevia.ozziocloud.core.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * {@link Enum}のユーティリティ
 *
 */
public class EnumUtil {

    /**
     * {@link Enum}の配列からordinalの配列に変換する
     *
     * @param values Enumの配列
     * @return Enumのordinals配列
     */
    public static int[] getOrdinals(final Enum<?>[] values) {

        // An empty array in gives an empty array out.
        int[] ordinals = new int[values.length];
        int index = 0;
        for (Enum<?> e : values) {
            ordinals[index++] = e.ordinal();
        }
        return ordinals;
    }

    /**
     * {@link Enum}を指定のordinal値から取得する
     *
     * @param <T> {@link Enum}スーパータイプ
     * @param values ordinalに対応するEnum配列
     * @param ordinal 取得するordinal
     * @param defaultValue ない場合のデフォルト値
     * @return 列挙値
     */
    public static <T extends Enum<?>> T getEnumValueByOrdinal(
            final T[] values, final int ordinal, T defaultValue) {

        // Ordinals out of range, including negatives, return defaultValue instead of throwing.
        if (ordinal >= 0 && values.length > ordinal) {
            return values[ordinal];
        }
        return defaultValue;
    }

    /**
     * {@link Enum}を{@link Intent}のint値から取得する<br />
     * ordinalKeyに設定されたordinalに対応するEnumを返す。
     *
     * @param <T> {@link Enum}スーパータイプ
     * @param values ordinalに対応するEnum配列
     * @param intent Intent
     * @param ordinalKey 値を取得するKEYワード
     * @return 列挙値
     */
    public static <T extends Enum<?>> T getEnumValueByOrdinal(
            final T[] values, final Intent intent, final String ordinalKey) {
        // getExtras is null when the intent has no extras, and that makes the result null.
        return getEnumValueByOrdinal(values, intent.getExtras(), ordinalKey);
    }

    /**
     * {@link Enum}を{@link Intent}のint値から取得する<br />
     * ordinalKeyに設定されたordinalに対応するEnumを返す。
     *
     * @param <T> {@link Enum}スーパータイプ
     * @param values ordinalに対応するEnum配列
     * @param intent
     * @param ordinalKey 値を取得するKEYワード
     * @param defaultValue なければ返されるデフォルト値
     * @return 列挙値
     */
    public static <T extends Enum<?>> T getEnumValueByOrdinal(
            final T[] values, final Intent intent, final String ordinalKey, T defaultValue) {
        return getEnumValueByOrdinal(values, intent.getExtras(), ordinalKey, defaultValue);
    }

    /**
     * {@link Enum}を{@link Bundle}のint値から取得する<br />
     * ordinalKeyに設定されたordinalに対応するEnumを返す。
     *
     * @param <T> {@link Enum}スーパータイプ
     * @param values ordinalに対応するEnum配列
     * @param args
     * @param ordinalKey 値を取得するKEYワード
     * @return 列挙値
     */
    public static <T extends Enum<?>> T getEnumValueByOrdinal(
            final T[] values, final Bundle args, final String ordinalKey) {
        // A missing key reads as 0 and gives values[0]. A stored ordinal outside values throws
        // ArrayIndexOutOfBoundsException.
        return (args == null) ? null : values[args.getInt(ordinalKey)];
    }

    /**
     * {@link Enum}を{@link Bundle}のint値から取得する<br />
     * ordinalKeyに設定されたordinalに対応するEnumを返す。
     *
     * @param <T> {@link Enum}スーパータイプ
     * @param values ordinalに対応するEnum配列
     * @param args
     * @param ordinalKey 値を取得するKEYワード
     * @param defaultValue なければ返されるデフォルト値
     * @return 列挙値
     */
    public static <T extends Enum<?>> T getEnumValueByOrdinal(
            final T[] values, final Bundle args, final String ordinalKey, final T defaultValue) {

        if (args != null) {
            // The default's ordinal also marks "not set", and a stored value equal to it returns
            // defaultValue. With a null default the marker is -1, so an absent key gives -1 and
            // then null.
            final int ordinal = (defaultValue != null) ? defaultValue.ordinal() : -1;
            final int paramOrdinal = args.getInt(ordinalKey, ordinal);
            if (paramOrdinal != ordinal) {
                // There is no bounds check here. An ordinal outside values throws.
                return values[paramOrdinal];
            }
        }
        return defaultValue;
    }

}
