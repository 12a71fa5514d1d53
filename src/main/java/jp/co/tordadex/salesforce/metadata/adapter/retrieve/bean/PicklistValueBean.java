/*
 * Holds one picklist value with every attribute kept as the raw element text, so flags and numbers
 * stay strings such as "true" or "50", and unset ones stay null. The parser fills it from either a
 * field's picklist or a record type's value list. It sets properties by name and appends each
 * controllingFieldValues entry through addControllingFieldValues.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

public class PicklistValueBean{

	private String fullName;
	private String color;
	/**
	 * The leading underscore is needed because default is a Java keyword; the parser maps the
	 * default element to this property explicitly.
	 */
	private String _default;
	private String allowEmail;
	private String closed;
	private String converted;
	private String cssExposed;
	private String description;
	private String forecastCategory;
	private String highPriority;
	private String probability;
	private String reverseRole;
	private String reviewed;
	private String won;
	/**
	 * Starts empty and grows by one entry per controllingFieldValues element, in document order.
	 */
	private List<String> controllingFieldValues;

	public PicklistValueBean(){
		controllingFieldValues = new ArrayList<String>();
	}

	public void addControllingFieldValues(String controllingFieldValue){
		this.controllingFieldValues.add(controllingFieldValue);
	}

	public String getFullName(){
		return fullName;
	}
	public void setFullName(String fullName){
		this.fullName = fullName;
	}
	public String getColor(){
		return color;
	}
	public void setColor(String color){
		this.color = color;
	}
	public String get_default(){
		return _default;
	}
	public void set_default(String _default){
		this._default = _default;
	}
	public String getAllowEmail(){
		return allowEmail;
	}
	public void setAllowEmail(String allowEmail){
		this.allowEmail = allowEmail;
	}
	public String getClosed(){
		return closed;
	}
	public void setClosed(String closed){
		this.closed = closed;
	}
	public String getConverted(){
		return converted;
	}
	public void setConverted(String converted){
		this.converted = converted;
	}
	public String getCssExposed(){
		return cssExposed;
	}
	public void setCssExposed(String cssExposed){
		this.cssExposed = cssExposed;
	}
	public String getDescription(){
		return description;
	}
	public void setDescription(String description){
		this.description = description;
	}
	public String getForecastCategory(){
		return forecastCategory;
	}
	public void setForecastCategory(String forecastCategory){
		this.forecastCategory = forecastCategory;
	}
	public String getHighPriority(){
		return highPriority;
	}
	public void setHighPriority(String highPriority){
		this.highPriority = highPriority;
	}
	public String getProbability(){
		return probability;
	}
	public void setProbability(String probability){
		this.probability = probability;
	}
	public String getReverseRole(){
		return reverseRole;
	}
	public void setReverseRole(String reverseRole){
		this.reverseRole = reverseRole;
	}
	public String getReviewed(){
		return reviewed;
	}
	public void setReviewed(String reviewed){
		this.reviewed = reviewed;
	}
	public String getWon(){
		return won;
	}
	public void setWon(String won){
		this.won = won;
	}
	/**
	 * Returns the live list, not a copy, so changes a caller makes show up in the bean.
	 */
	public List<String> getControllingFieldValues(){
		return controllingFieldValues;
	}
	/**
	 * Replaces the list reference; passing null makes a later addControllingFieldValues throw
	 * NullPointerException.
	 */
	public void setControllingFieldValues(List<String> controllingFieldValues){
		this.controllingFieldValues = controllingFieldValues;
	}

}
