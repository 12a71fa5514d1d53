/*
 * Stand-in for the integration host's SDK (not available here): the host's transaction option of an operation.
 */
package com.appresso.ds.dp.share.adapter.file;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfigurator;

/**
 * The host's transaction option of a file operation: a check box under the key
 * {@link #SUPPORTS_TX}. The stand-in writes files directly, whatever it is set to.
 */
public class SupportsTXConstraint {

	/** The key of the transaction option. */
	public static final String SUPPORTS_TX = "supports_tx";

	private SupportsTXConstraint() {
	}

	public static void addSupportsTXParameter(OperationConfigurator configurator) {
		CheckBox checkBox = new CheckBox();
		checkBox.setLabel("Transaction");
		configurator.addSimpleParameter(new SimpleParameter(SUPPORTS_TX, checkBox));
	}
}
