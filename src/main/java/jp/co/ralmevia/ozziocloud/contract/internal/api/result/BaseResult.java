/*
 * Parent of the result types; holds the integer status each response inherits.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public abstract class BaseResult {

  public int status;

}
