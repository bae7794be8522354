/*
 * Signals a failed authentication check; isFatal returns true only when a ContractFailure was
 * supplied, so the message-only constructor always yields a non-fatal exception.
 */
package jp.co.ralmevia.ozziocloud.cloud.exception;

import jp.co.ralmevia.ozziocloud.data.ContractFailure;

public class AuthVerificationException extends Exception {
	public static final long serialVersionUID = 1L;
	
	private final ContractFailure mFailure;
	
	public AuthVerificationException(String s) {
		super(s);
		mFailure = null;
	}
	
	public AuthVerificationException(String s, ContractFailure failure) {
		super(s);
		mFailure = failure;
	}
	
	/**
	 * Fatality depends only on whether a failure object was attached, not on its contents.
	 */
	public boolean isFatal() {
		if (mFailure != null) return true;
		else return false;
	}
	
}
