package jp.co.ralmevia.ozziocloud.core.util;

public class ArrayUtil {

    private ArrayUtil() {
    }

    /** null も空とみなす */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
