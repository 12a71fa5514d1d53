/*
 * Stand-in for the integration host's SDK (not available here): the entry point of an adapter module.
 */
package com.appresso.ds.dp.spi;

/**
 * The entry point of an adapter module, which the host loads by class name. The host gives it its
 * context ({@link #setContext(ModuleContext)}) before calling anything else, then calls
 * {@link #checkLicense()}, {@link #getResourceFactories()} and {@link #getOperationFactories()} in
 * this order.
 */
public abstract class AdapterModuleComponent {

	private ModuleContext context;

	public ModuleContext getContext() {
		return context;
	}

	public void setContext(ModuleContext context) {
		this.context = context;
	}

	public abstract void checkLicense() throws Exception;

	public abstract ResourceFactory[] getResourceFactories() throws Exception;

	/**
	 * @return the module's operation factories; none unless a module has some
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}
}
