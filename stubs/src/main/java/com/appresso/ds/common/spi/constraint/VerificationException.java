/*
 * Stand-in for the integration host's SDK (not available here): a rejected parameter value.
 */
package com.appresso.ds.common.spi.constraint;

/**
 * Thrown by a {@code Verifier} to reject a parameter value.
 */
public class VerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public VerificationException(String message) {
		super(message);
	}
}
