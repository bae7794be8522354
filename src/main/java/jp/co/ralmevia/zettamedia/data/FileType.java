package jp.co.ralmevia.zettamedia.data;

public enum FileType {

    /**
     * These numbers match the server's type field: 1 is a directory and 2 is a file.
     */
    FOLDER(1),
    FILE(2);

    private final int number;

    FileType(int number) {
        this.number = number;
    }

    /**
     * @return int value of the type
     */
    public int getNumber() {
        return number;
    }

    /**
     * @param num int
     * @return if input int equal type's one return the type
     */
    public static FileType fromNumber(int num) {
        return fromNumber(num, null);
    }

    /**
     * @param num int
     * @return if input int equal type's one return the type
     * examinate with input int as many as types and
     * matched number value to the type object
     * otherwise return defaultVal
     */
    public static FileType fromNumber(int num, FileType defaultVal) {
        // A linear scan over values(). An unknown number gives defaultVal, which is null for the
        // one-argument form, so callers must handle null.
        for (FileType each : values()) {
            if (each.getNumber() == num) {
                return each;
            }
        }
        return defaultVal;
    }
}
