/*
 * Stand-in for the integration host's SDK (not available here): a link that opens one of the plug-in's own dialogs (by class name) on the data set here.
 */
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ConstraintBase;

/**
 * A link that opens one of the plug-in's own dialogs (by class name) on the data set here.
 */
public class SalesforceConstraint extends ConstraintBase {

	private final String linkLabel;
	private final String dialogClassName;
	private Object sObjectsMap;
	private String sObjectsMapSerializeString;
	private Object sObjectStructure;
	private String sObjectStructureSerializeString;
	private String[] currentApiFields;

	public SalesforceConstraint(String linkLabel, String dialogClassName) {
		this.linkLabel = linkLabel;
		this.dialogClassName = dialogClassName;
	}

	public void setSObjectsMap(Object sObjectsMap) {
		this.sObjectsMap = sObjectsMap;
	}

	public void setSObjectsMapSerializeString(String sObjectsMapSerializeString) {
		this.sObjectsMapSerializeString = sObjectsMapSerializeString;
	}

	public void setSObjectStructure(Object sObjectStructure) {
		this.sObjectStructure = sObjectStructure;
	}

	public void setSObjectStructureSerializeString(String sObjectStructureSerializeString) {
		this.sObjectStructureSerializeString = sObjectStructureSerializeString;
	}

	public void setCurrentApiFields(String[] currentApiFields) {
		this.currentApiFields = currentApiFields;
	}


	public Object getSObjectsMap() {
		return sObjectsMap;
	}



	public String getSObjectStructureSerializeString() {
		return sObjectStructureSerializeString;
	}

	public String[] getCurrentApiFields() {
		return currentApiFields;
	}
}
