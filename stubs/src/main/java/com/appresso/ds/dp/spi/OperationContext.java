/*
 * Stand-in for the integration host's SDK (not available here): what the host gives an operation.
 */
package com.appresso.ds.dp.spi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.appresso.ds.common.fw.LoggingContext;
import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.PlugInException;

/**
 * What the host gives an operation: the resources by name (registered by the host with
 * {@link #addResource(String, Resource)}), the log and the file manager.
 */
public class OperationContext {

	private final Map<String, Resource> resources = new HashMap<String, Resource>();
	private final Set<String> setUp = new HashSet<String>();
	private final LoggingContext log = new LoggingContext();

	public void addResource(String name, Resource resource) {
		resources.put(name, resource);
		setUp.remove(name);
	}

	/**
	 * Gives the very resource registered under that name, set up: its {@link Resource#setup()}
	 * runs on the first call (and again after a failed one).
	 *
	 * @return the resource, or null when none is registered under that name
	 * @throws PlugInException when the setup fails; its cause is the setup's exception
	 */
	public Resource getResource(String name) throws PlugInException {
		Resource resource = resources.get(name);
		if (resource != null && !setUp.contains(name)) {
			try {
				resource.setup();
			} catch (Exception e) {
				throw new PlugInException(e);
			}
			setUp.add(name);
		}
		return resource;
	}

	public LoggingContext log() {
		return log;
	}

	/**
	 * @return a new {@link FileManager} for that type, otherwise null
	 */
	public Object getProxy(Class<?> type) {
		if (type == FileManager.class) {
			return new FileManager();
		}
		return null;
	}
}
