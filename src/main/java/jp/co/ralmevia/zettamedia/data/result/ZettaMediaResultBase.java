/*
 * Base of result objects, holding the numeric retval; isOK treats only a retval of 0 as success.
 */
package jp.co.ralmevia.zettamedia.data.result;

public abstract class ZettaMediaResultBase {
    public int retval;

    public ZettaMediaResultBase() {
    }

    public ZettaMediaResultBase(int retval) {
        this.retval = retval;
    }

    public boolean isOK() {
        return retval == 0;
    }
}
