/*
 * Stand-in for the integration host's SDK (not available here): the standard inputs and outputs of an operation.
 */
package com.appresso.ds.dp.share.adapter.common;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;

/**
 * The standard inputs and outputs of an operation.
 */
public class IOConstraint {

	private IOConstraint() {
	}

	/**
	 * @return the XML input "main_data"
	 */
	public static XMLInput createXmlInputConstraint() {
		return new XMLInput("main_data");
	}

	public static StringOutput createMessageCategoryConstraint() {
		return new StringOutput("message_category");
	}

	public static StringOutput createMessageCodeConstraint() {
		return new StringOutput("message_code");
	}

	public static StringOutput createMessageLevelConstraint() {
		return new StringOutput("message_level");
	}
}
