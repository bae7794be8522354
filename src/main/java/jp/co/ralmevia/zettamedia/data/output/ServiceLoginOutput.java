/*
 * Carries a single BigInteger p_no read from a login response.
 */
package jp.co.ralmevia.zettamedia.data.output;

import java.math.BigInteger;

public class ServiceLoginOutput {

    public BigInteger p_no;
}
