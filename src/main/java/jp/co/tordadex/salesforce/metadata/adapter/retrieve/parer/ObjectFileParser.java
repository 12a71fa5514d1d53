/*
 * Turns a Salesforce CustomObject metadata XML stream into an ObjectBean tree using Commons
 * Digester rules keyed by element path. Each object-create rule pushes a new bean when its element
 * opens and pops it when the element closes. The paired set-next rule then hands the finished
 * child to its parent, so fields, picklists, record types and their values nest as they do in the
 * XML. Property-setter rules copy an element's text into the bean on top of the stack. The
 * caller's name is set after parsing, because no XML rule sets it.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypePicklistValueBean;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class ObjectFileParser{

	/**
	 * Builds a new Digester on each call, so separate calls share no rule set or parse stack.
	 */
	public static ObjectBean parseObjectFileToBean(String fullName, InputStream objectFile) throws IOException, SAXException{
		Digester digester = new Digester();
		// 外部エンティティを解決しない
		try{
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(ParserConfigurationException e){
			// Wraps the configuration failure in a SAXException so callers only handle the two
			// declared exception types.
			throw new SAXException(e);
		}
		// 項目
		digester.addObjectCreate("CustomObject", ObjectBean.class);
		// Patterns are full paths from the root, so this one matches only the object's own label;
		// CustomObject/fields/label sets the field bean's label instead.
		digester.addBeanPropertySetter("CustomObject/label");
		digester.addObjectCreate("CustomObject/fields", FieldBean.class);
		// addFields runs on the ObjectBean when the fields element closes, after all of that
		// field's child properties have been set.
		digester.addSetNext("CustomObject/fields", "addFields");
		digester.addBeanPropertySetter("CustomObject/fields/fullName");
		digester.addBeanPropertySetter("CustomObject/fields/label");
		digester.addBeanPropertySetter("CustomObject/fields/type");
		digester.addBeanPropertySetter("CustomObject/fields/description");
		digester.addBeanPropertySetter("CustomObject/fields/externalId");
		digester.addBeanPropertySetter("CustomObject/fields/inlineHelpText");
		digester.addBeanPropertySetter("CustomObject/fields/visibleLines");
		digester.addObjectCreate("CustomObject/fields/picklist", PicklistBean.class);
		digester.addSetNext("CustomObject/fields/picklist", "setPicklist");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/controllingField");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/sorted");
		digester.addObjectCreate("CustomObject/fields/picklist/picklistValues", PicklistValueBean.class);
		digester.addSetNext("CustomObject/fields/picklist/picklistValues", "addPicklistValues");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/fullName");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/color");
		// The element is named default but the bean's setter is set_default, so the property name
		// is given explicitly here.
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/default", "_default");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/allowEmail");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/closed");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/converted");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/cssExposed");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/description");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/forecastCategory");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/highPriority");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/probability");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/reverseRole");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/reviewed");
		digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/won");
		// With zero parameters the method receives the element's body text, so each
		// controllingFieldValues element adds one string; for example, two such elements give a
		// two-item list.
		digester.addCallMethod("CustomObject/fields/picklist/picklistValues/controllingFieldValues", "addControllingFieldValues", 0);
		// レコードタイプ
		digester.addObjectCreate("CustomObject/recordTypes", RecordTypeBean.class);
		digester.addSetNext("CustomObject/recordTypes", "addRecordTypes");
		digester.addBeanPropertySetter("CustomObject/recordTypes/fullName");
		digester.addBeanPropertySetter("CustomObject/recordTypes/label");
		digester.addBeanPropertySetter("CustomObject/recordTypes/active");
		digester.addBeanPropertySetter("CustomObject/recordTypes/description");
		digester.addBeanPropertySetter("CustomObject/recordTypes/businessProcess");
		// Here picklistValues is a group that holds a picklist name and values children, unlike
		// the single-value element of the same name under fields/picklist.
		digester.addObjectCreate("CustomObject/recordTypes/picklistValues", RecordTypePicklistValueBean.class);
		digester.addSetNext("CustomObject/recordTypes/picklistValues", "addPicklistValues");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/picklist");
		// Record type values reuse PicklistValueBean with the same property mapping, but this path
		// has no controllingFieldValues rule, so that list stays empty.
		digester.addObjectCreate("CustomObject/recordTypes/picklistValues/values", PicklistValueBean.class);
		digester.addSetNext("CustomObject/recordTypes/picklistValues/values", "addPicklistValues");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/fullName");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/color");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/default", "_default");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/allowEmail");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/closed");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/converted");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/cssExposed");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/description");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/forecastCategory");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/highPriority");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/probability");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/reverseRole");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/reviewed");
		digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/won");
		// Returns the root object, which is the ObjectBean created for CustomObject; elements that
		// match no pattern are ignored.
		ObjectBean bean = (ObjectBean) digester.parse(objectFile);
		bean.setFullName(fullName);
		return bean;
	}

}
