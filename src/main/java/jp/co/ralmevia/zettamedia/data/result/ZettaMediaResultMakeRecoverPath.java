/*
 * Result whose Output holds one BigInteger p_no, next to the inherited retval.
 */
package jp.co.ralmevia.zettamedia.data.result;

import java.math.BigInteger;

public class ZettaMediaResultMakeRecoverPath extends ZettaMediaResultBase {
    public Output output;

    public static class Output {
        public BigInteger p_no;
    }
}
