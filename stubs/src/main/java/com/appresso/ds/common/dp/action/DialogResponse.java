/*
 * Stand-in for the integration host's SDK (not available here): the dialog a settings-screen action answers with.
 */
package com.appresso.ds.common.dp.action;

/**
 * The dialog a settings-screen action answers with (plain storage).
 */
public class DialogResponse {

	private final int status;
	private String title;
	private String message;
	private Throwable throwable;

	/**
	 * @param status 0 = success, 1 = failure
	 */
	public DialogResponse(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
