/*
 * Stand-in for the integration host's SDK (not available here): the parameter model of a settings screen.
 */
package com.appresso.ds.common.spi.param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.appresso.ds.common.spi.constraint.ParameterGroup;

/**
 * The parameter model of a settings screen: the parameters by key (each editing this
 * configurator's configuration), their groups, and the observers and action handlers the plug-in
 * registers, which the host fires ({@link #getObserver(String)}, {@link #getActionHandler(String)}).
 * The group a parameter is added to only arranges the screen; it is not kept here.
 */
public class Configurator {

	private final Configuration configuration;
	private final Map<String, ParameterObject> parameters = new LinkedHashMap<String, ParameterObject>();
	private final List<ParameterGroup> groups = new ArrayList<ParameterGroup>();
	private final Map<String, ParameterObserver> observers = new LinkedHashMap<String, ParameterObserver>();
	private final Map<String, ParameterActionHandler> actionHandlers = new LinkedHashMap<String, ParameterActionHandler>();

	protected Configurator(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void addGroup(ParameterGroup group) {
		groups.add(group);
	}

	public void addSimpleParameter(SimpleParameter parameter) {
		add(parameter);
	}

	public void addSimpleParameter(String groupKey, SimpleParameter parameter) {
		add(parameter);
	}

	public void addActionParameter(ActionParameter parameter) {
		add(parameter);
	}

	public void addActionParameter(String groupKey, ActionParameter parameter) {
		add(parameter);
	}

	public void addTableParameter(TableParameter parameter) {
		add(parameter);
	}

	public void addTableParameter(String groupKey, TableParameter parameter) {
		add(parameter);
	}

	public void addInformationParameter(InformationParameter parameter) {
		add(parameter);
	}

	public void addInformationParameter(String groupKey, InformationParameter parameter) {
		add(parameter);
	}

	public void addResourceParameter(ResourceParameter parameter) {
		add(parameter);
	}

	/**
	 * @return the parameter, or null when there is none of that key
	 */
	public ParameterObject getParameter(String key) {
		return parameters.get(key);
	}

	public void setObserver(String key, ParameterObserver observer) {
		observers.put(key, observer);
	}

	public void setActionHandler(String key, ParameterActionHandler handler) {
		actionHandlers.put(key, handler);
	}

	/**
	 * @return the observer of the parameter of that key, or null
	 */
	public ParameterObserver getObserver(String key) {
		return observers.get(key);
	}

	/**
	 * @return the handler of the action of that key, or null
	 */
	public ParameterActionHandler getActionHandler(String key) {
		return actionHandlers.get(key);
	}

	private void add(ParameterObject parameter) {
		parameter.setConfiguration(configuration);
		parameters.put(parameter.getKey(), parameter);
	}
}
