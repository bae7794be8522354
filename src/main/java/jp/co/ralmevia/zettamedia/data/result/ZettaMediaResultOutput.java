/*
 * Generic result that pairs the inherited retval with an output of any type T.
 */
package jp.co.ralmevia.zettamedia.data.result;

public class ZettaMediaResultOutput<T> extends ZettaMediaResultBase {
    public T output;

    public ZettaMediaResultOutput() {
        super();
    }

    public ZettaMediaResultOutput(int retval) {
        super(retval);
    }
}
