/*
 * Stand-in for the integration host's SDK (not available here): the host's large-data option of an operation.
 */
package com.appresso.ds.xmlfw;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

/**
 * The host's large-data option of an operation: a check box under the key {@link #LARGE_DATA}.
 */
public class XmlFrameworkConstraints {

	/** The key of the large-data option. */
	public static final String LARGE_DATA = "large_data";

	private XmlFrameworkConstraints() {
	}

	public static void addTableDataParameter(OperationConfigurator configurator) {
		addLargeDataParameter(configurator);
	}

	public static void addXmlDataParameter(OperationConfigurator configurator) {
		addLargeDataParameter(configurator);
	}

	/**
	 * @return true when the option is set to "true"
	 */
	public static boolean isLargeDataSelected(OperationConfiguration configuration, OperationContext context) {
		Configuration.Value value = configuration.getValue(LARGE_DATA);
		return value != null && value.toBoolean();
	}

	private static void addLargeDataParameter(OperationConfigurator configurator) {
		CheckBox checkBox = new CheckBox();
		checkBox.setLabel("Large data");
		configurator.addSimpleParameter(new SimpleParameter(LARGE_DATA, checkBox));
	}
}
