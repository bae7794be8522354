/*
 * Maps device categories to the integer numbers returned by getNumber. The numbers skip from 2 to
 * 9 for MANAGED, so they cannot be derived from ordinal().
 */
package jp.co.ralmevia.zettamedia.data;

public enum DeviceType {

    /** Windows/Macネイティブアプリ */
    PC(0),
    /** スマートフォンアプリ */
    MOBILE(1),
    /**  Webアプリ */
    WEB(2),
    /**  企業 */
    MANAGED(9);

    private final int number;

    DeviceType(int number) {
        this.number = number;
    }

    /**
     * @return device number
     */
    public int getNumber() {
        return number;
    }
}
