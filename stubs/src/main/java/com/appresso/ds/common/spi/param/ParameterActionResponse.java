/*
 * Stand-in for the integration host's SDK (not available here): the answer to a settings-screen action.
 */
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.dp.action.DialogResponse;

/**
 * The answer to a settings-screen action (plain storage).
 */
public class ParameterActionResponse {

	private DialogResponse actionResponse;
	private String[] updatedParameterKeys;

	public void setActionResponse(DialogResponse actionResponse) {
		this.actionResponse = actionResponse;
	}

	public void setUpdatedParameterKeys(String[] updatedParameterKeys) {
		this.updatedParameterKeys = updatedParameterKeys;
	}

	public DialogResponse getActionResponse() {
		return actionResponse;
	}

	public String[] getUpdatedParameterKeys() {
		return updatedParameterKeys;
	}
}
