/*
 * Result with no payload, so only the inherited retval and isOK apply.
 */
package jp.co.ralmevia.zettamedia.data.result;

public class ZettaMediaResultNoData extends ZettaMediaResultBase {
    public ZettaMediaResultNoData() {
    }
}
