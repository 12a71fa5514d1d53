/*
 * Stand-in for the integration host's SDK (not available here): the inputs and outputs of an operation.
 */
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.spi.constraint.IOItem;
import com.appresso.ds.common.spi.constraint.XMLInput;

/**
 * The inputs and outputs of an operation, in the order added.
 */
public class OperationIO {

	private final List<IOItem> inputs = new ArrayList<IOItem>();
	private final List<IOItem> outputs = new ArrayList<IOItem>();

	public void addInput(XMLInput input) {
		inputs.add(input);
	}

	public void addOutput(IOItem output) {
		outputs.add(output);
	}

	public List<IOItem> getInputs() {
		return inputs;
	}

	public List<IOItem> getOutputs() {
		return outputs;
	}
}
