/*
 * Stores one field's settings as strings, filled in through setters, along with a nested picklist
 * bean; nothing here converts or validates a value.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

/**
 * One fields element of a retrieved CustomObject, every element kept as raw text (visibleLines
 * too). The picklist stays null for a field that has none.
 */
public class FieldBean{

	/**
	 * Every field starts null and stays null until its setter is called, so readers must expect
	 * null for any element that was never set.
	 */
	private String fullName;
	private String label;
	private String type;
	private String description;
	/**
	 * externalId is text rather than a boolean, so callers compare the text itself.
	 */
	private String externalId;
	private String inlineHelpText;
	/**
	 * A caller that needs visibleLines as a number must parse it and handle null and non-numeric
	 * text.
	 */
	private String visibleLines;
	private PicklistBean picklist;

	public String getFullName(){
		return fullName;
	}
	public void setFullName(String fullName){
		this.fullName = fullName;
	}
	public String getLabel(){
		return label;
	}
	public void setLabel(String label){
		this.label = label;
	}
	public String getType(){
		return type;
	}
	public void setType(String type){
		this.type = type;
	}
	public String getDescription(){
		return description;
	}
	public void setDescription(String description){
		this.description = description;
	}
	public String getExternalId(){
		return externalId;
	}
	public void setExternalId(String externalId){
		this.externalId = externalId;
	}
	public String getInlineHelpText(){
		return inlineHelpText;
	}
	public void setInlineHelpText(String inlineHelpText){
		this.inlineHelpText = inlineHelpText;
	}
	public String getVisibleLines(){
		return visibleLines;
	}
	public void setVisibleLines(String visibleLines){
		this.visibleLines = visibleLines;
	}
	public PicklistBean getPicklist(){
		return picklist;
	}
	public void setPicklist(PicklistBean picklist){
		this.picklist = picklist;
	}

}
