/*
 * Carries a retval copied from a result object; a result with retval 5 gives the message
 * "retval:5", and getRetval returns 5.
 */
package jp.co.ralmevia.zettamedia.exception;

import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultBase;

public class ZettaMediaRetvalException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;
    private final int retval;

    public ZettaMediaRetvalException(ZettaMediaResultBase result) {
        super("retval:" + result.retval);
        this.retval = result.retval;
    }

    public int getRetval() {
        return retval;
    }

}
