/*
 * Stand-in for the integration host's SDK (not available here): the failure an operation lets out.
 */
package com.appresso.ds.common.dp;

import java.util.Map;

/**
 * The failure of an operation: the cause and the output values for the failure case.
 */
public class OperationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map result;

	public OperationException(Throwable cause, Map result) {
		super(cause);
		this.result = result;
	}

	/**
	 * @return the output values for the failure case
	 */
	public Map getResult() {
		return result;
	}
}
