/*
 * Stand-in for Salesforce (not Salesforce): the org's picklists, record types, labels and
 * translations as metadata components, and metadata changes applied to the org, for the metadata
 * API of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.namespace.QName;

import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlOutputStream;

/**
 * Metadata components built from the org ({@code CustomField}, {@code CustomObject}, {@code CustomLabel},
 * {@code Translations}, the retrieve zip) in any metadata API version's generated classes, and
 * the changes of create, update, delete and rename applied to the org. A change the org can't take
 * throws {@link Failure}, which becomes the result's error.
 */
final class OrgMetadata {

	/** The attributes of a picklist value the org keeps besides fullName, default and controllingFieldValues. */
	static final String[] VALUE_ATTRIBUTES = {"allowEmail", "closed", "color", "converted", "cssExposed",
			"description", "forecastCategory", "highPriority", "probability", "reverseRole", "reviewed", "won"};

	/** The retrieve zip's components are written in these classes, the parsers read every version. */
	private static final Beans ZIP_BEANS = new Beans("com.sforce.soap.metadata");

	private OrgMetadata() {
	}

	/**
	 * A change the org refuses, with the status code Salesforce gives.
	 */
	static final class Failure extends Exception {

		private static final long serialVersionUID = 1L;

		final String statusCode;

		Failure(String statusCode, String message) {

			super(message);
			this.statusCode = statusCode;
		}
	}

	static boolean isPicklist(Org.FieldDef field) {

		return "picklist".equals(field.type) || "multipicklist".equals(field.type);
	}

	/**
	 * @return the field's value of that name, or null
	 */
	static Org.PicklistValueDef value(Org.FieldDef field, String name) {

		for (Org.PicklistValueDef value : field.values) {
			if (value.value.equals(name)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @param fullName {@code Obj.Field}
	 * @return the field, or null
	 */
	static Org.FieldDef field(Org org, String fullName) {

		String[] names = fullName != null ? fullName.split("\\.", 2) : new String[0];
		Org.SObjectDef object = names.length == 2 ? org.getObject(names[0]) : null;
		return object != null ? object.getField(names[1]) : null;
	}

	private static Org.FieldDef picklistField(Org org, String fullName, String type) throws Failure {

		Org.FieldDef field = field(org, fullName);
		if (field == null || !isPicklist(field)) {
			throw new Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no " + type + " named " + fullName
					+ " found");
		}
		return field;
	}

	/** The metadata field type of a partner field type. */
	private static String metadataType(String type) {

		String[][] types = {{"string", "Text"}, {"picklist", "Picklist"}, {"multipicklist", "MultiselectPicklist"},
				{"boolean", "Checkbox"}, {"double", "Number"}, {"int", "Number"}, {"currency", "Currency"},
				{"percent", "Percent"}, {"date", "Date"}, {"datetime", "DateTime"}, {"email", "Email"},
				{"phone", "Phone"}, {"url", "Url"}, {"textarea", "LongTextArea"}, {"reference", "Lookup"}};
		for (String[] pair : types) {
			if (pair[0].equals(type)) {
				return pair[1];
			}
		}
		return "Text";
	}

	/**
	 * @param fullName the component's full name: {@code Obj.Field}, or {@code Field} inside a CustomObject
	 * @return the field as a {@code CustomField}, its picklist with the active values
	 */
	static Object customField(Beans beans, Org.FieldDef field, String fullName) {

		// The CustomField carries only fullName, label, type and the picklist, and a partner
		// textarea always becomes LongTextArea and a reference always Lookup in this stub, whereas
		// Salesforce keeps TextArea, Html and MasterDetail apart and returns the field's other
		// settings, such as length and required.
		Object bean = beans.create("CustomField",
				"fullName", fullName,
				"label", field.label,
				"type", metadataType(field.type));
		if ("multipicklist".equals(field.type)) {
			// Always 4 here, while Salesforce returns the field's own visibleLines setting.
			Beans.set(bean, "visibleLines", 4);
		}
		if (isPicklist(field)) {
			List<Object> values = new ArrayList<Object>();
			for (Org.PicklistValueDef value : field.values) {
				if (value.active) {
					values.add(picklistValue(beans, value));
				}
			}
			Beans.set(bean, "picklist", beans.create("Picklist",
					"controllingField", field.controllingField,
					"picklistValues", values,
					"sorted", field.sorted));
		}
		return bean;
	}

	static Object picklistValue(Beans beans, Org.PicklistValueDef value) {

		Object bean = beans.create("PicklistValue",
				"fullName", value.value,
				"default", value.isDefault,
				"controllingFieldValues", value.controllingValues);
		for (Map.Entry<String, Object> attribute : value.attributes.entrySet()) {
			Beans.set(bean, attribute.getKey(), attribute.getValue());
		}
		return bean;
	}

	/**
	 * @return the object as a {@code CustomObject}: label, its fields but Id, its record types
	 */
	static Object customObject(Beans beans, Org.SObjectDef object) {

		List<Object> fields = new ArrayList<Object>();
		for (Org.FieldDef field : object.fields) {
			if (!"id".equals(field.type)) {
				fields.add(customField(beans, field, field.name));
			}
		}
		List<Object> recordTypes = new ArrayList<Object>();
		for (Org.RecordTypeDef recordType : object.recordTypes) {
			List<Object> picklists = new ArrayList<Object>();
			for (Map.Entry<String, List<Org.PicklistValueDef>> picklist : recordType.picklists.entrySet()) {
				List<Object> values = new ArrayList<Object>();
				for (Org.PicklistValueDef value : picklist.getValue()) {
					values.add(beans.create("PicklistValue", "fullName", value.value, "default", value.isDefault));
				}
				picklists.add(beans.create("RecordTypePicklistValue", "picklist", picklist.getKey(), "values", values));
			}
			recordTypes.add(beans.create("RecordType",
					"fullName", recordType.developerName,
					"active", recordType.active,
					"description", recordType.description,
					"label", recordType.label,
					"picklistValues", picklists));
		}
		// Only fullName, label, fields and record types are set, unlike Salesforce, whose
		// CustomObject also carries the object's other settings, such as its name field and
		// sharing model.
		return beans.create("CustomObject",
				"fullName", object.name,
				"fields", fields,
				"label", object.label,
				"recordTypes", recordTypes);
	}

	/**
	 * @return the custom label, or null if the org has none of that name
	 */
	static Object customLabel(Beans beans, Org org, String name) {

		for (Org.CustomLabel label : org.labels) {
			if (label.name.equals(name)) {
				return beans.create("CustomLabel",
						"fullName", label.name,
						"categories", label.categories,
						"language", label.language,
						"protected", label.isProtected,
						"shortDescription", label.shortDescription,
						"value", label.value);
			}
		}
		return null;
	}

	/**
	 * @return the language's {@code Translations} with its custom labels, or null if the org has none
	 */
	static Object translations(Beans beans, Org org, String language) {

		Map<String, String> texts = org.labelTranslations.get(language);
		if (texts == null) {
			return null;
		}
		List<Object> labels = new ArrayList<Object>();
		for (Map.Entry<String, String> text : texts.entrySet()) {
			labels.add(beans.create("CustomLabelTranslation", "label", text.getValue(), "name", text.getKey()));
		}
		// Only the custom label translations are filled in this stub, while Salesforce's
		// Translations also holds the language's other translated components.
		return beans.create("Translations", "fullName", language, "customLabels", labels);
	}

	/**
	 * The zip of a retrieve of CustomObject members: {@code unpackaged/objects/<Obj>.object} for
	 * each member the org has.
	 */
	static byte[] retrieveZip(Org org, List<String> members) throws IOException {

		// The zip holds only the objects' files, without the unpackaged/package.xml manifest that
		// Salesforce puts in every retrieve. A member the org lacks is skipped with no message,
		// whereas Salesforce reports it in the retrieve's messages.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		for (String member : members) {
			Org.SObjectDef object = org.getObject(member);
			if (object == null) {
				continue;
			}
			out.putNextEntry(new ZipEntry("unpackaged/objects/" + object.name + ".object"));
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			XmlOutputStream xml = new XmlOutputStream(file, true);
			xml.startDocument();
			xml.setPrefix("", MetadataHandler.NAMESPACE);
			xml.setPrefix("xsi", SoapHandler.XSI_NS);
			((XMLizable) customObject(ZIP_BEANS, object)).write(new QName(MetadataHandler.NAMESPACE, "CustomObject"),
					xml, new TypeMapper());
			xml.endDocument();
			xml.close();
			out.write(file.toByteArray());
			out.closeEntry();
		}
		out.close();
		return zip.toByteArray();
	}

	/** Takes a value's default, controlling values and attributes from a {@code PicklistValue}. */
	private static void setValue(Org.PicklistValueDef value, Object bean) {

		value.isDefault = Boolean.TRUE.equals(Beans.get(bean, "default"));
		String[] controllingValues = (String[]) Beans.get(bean, "controllingFieldValues");
		value.controllingValues = controllingValues != null && controllingValues.length > 0
				? Arrays.asList(controllingValues) : null;
		value.attributes.clear();
		for (String name : VALUE_ATTRIBUTES) {
			Object attribute = Beans.get(bean, name);
			if (attribute instanceof Enum) {
				attribute = attribute.toString();
			}
			if (attribute != null && !Boolean.FALSE.equals(attribute) && !"".equals(attribute)
					&& !Integer.valueOf(0).equals(attribute)) {
				value.attributes.put(name, attribute);
			}
		}
	}

	/** Checks that the values' controlling values are values of the controlling field. */
	private static void checkControllingValues(Org.SObjectDef object, String controllingField,
			List<Org.PicklistValueDef> values) throws Failure {

		Org.FieldDef controller = controllingField != null ? object.getField(controllingField) : null;
		for (Org.PicklistValueDef value : values) {
			for (String controllingValue : value.controllingValues != null ? value.controllingValues
					: Collections.<String>emptyList()) {
				boolean known = controller != null && ("boolean".equals(controller.type)
						? "true".equals(controllingValue) || "false".equals(controllingValue)
						: value(controller, controllingValue) != null);
				if (!known) {
					throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Picklist value: " + value.value
							+ " controllingFieldValue: " + controllingValue + " does not exist in the controlling field");
				}
			}
		}
	}

	/**
	 * Applies a {@code CustomField} to the org: its label and, for a picklist, the picklist as given
	 * (values in the given order; values left out are gone, inactive ones kept).
	 */
	static void updateCustomField(Org org, Object bean) throws Failure {

		String fullName = (String) Beans.get(bean, "fullName");
		Org.FieldDef field = field(org, fullName);
		if (field == null) {
			throw new Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomField named " + fullName
					+ " found");
		}
		Object picklist = Beans.get(bean, "picklist");
		if (picklist != null && !isPicklist(field)) {
			throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Picklist is only allowed on picklist fields: " + fullName);
		}
		if (picklist != null) {
			Org.SObjectDef object = org.getObject(fullName.substring(0, fullName.indexOf('.')));
			String controllingField = (String) Beans.get(picklist, "controllingField");
			if (controllingField != null && object.getField(controllingField) == null) {
				throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Controlling field " + controllingField + " does not exist");
			}
			List<Org.PicklistValueDef> values = new ArrayList<Org.PicklistValueDef>();
			Object[] beans = (Object[]) Beans.get(picklist, "picklistValues");
			for (Object valueBean : beans != null ? beans : new Object[0]) {
				String name = (String) Beans.get(valueBean, "fullName");
				Org.PicklistValueDef old = value(field, name);
				if (containsValue(values, name)) {
					throw new Failure("DUPLICATE_VALUE", "Duplicate picklist value: " + name);
				}
				Org.PicklistValueDef value = new Org.PicklistValueDef();
				value.value = name;
				value.label = old != null ? old.label : name;
				if (old != null) {
					value.translations.putAll(old.translations);
				}
				value.active = true;
				setValue(value, valueBean);
				values.add(value);
			}
			checkControllingValues(object, controllingField, values);
			if (Boolean.TRUE.equals(Beans.get(picklist, "sorted"))) {
				Collections.sort(values, new Comparator<Org.PicklistValueDef>() {
					public int compare(Org.PicklistValueDef a, Org.PicklistValueDef b) {
						return a.value.compareToIgnoreCase(b.value);
					}
				});
			}
			for (Org.PicklistValueDef value : field.values) {
				if (!value.active && !containsValue(values, value.value)) {
					values.add(value);
				}
			}
			field.values.clear();
			field.values.addAll(values);
			field.controllingField = controllingField;
			field.sorted = Boolean.TRUE.equals(Beans.get(picklist, "sorted"));
		}
		String label = (String) Beans.get(bean, "label");
		if (label != null && label.length() > 0) {
			field.label = label;
		}
	}

	private static boolean containsValue(List<Org.PicklistValueDef> values, String name) {

		for (Org.PicklistValueDef value : values) {
			if (value.value.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a {@code PicklistValue} {@code Obj.Field.Value} to its field.
	 */
	static void createPicklistValue(Org org, Object bean) throws Failure {

		String fullName = (String) Beans.get(bean, "fullName");
		int dot = fullName != null ? fullName.indexOf('.', fullName.indexOf('.') + 1) : -1;
		Org.FieldDef field = picklistField(org, dot > 0 ? fullName.substring(0, dot) : fullName, "CustomField");
		String name = fullName.substring(dot + 1);
		if (value(field, name) != null) {
			throw new Failure("DUPLICATE_DEVELOPER_NAME", "There is already a PicklistValue named " + name
					+ " on " + fullName.substring(0, dot));
		}
		Org.PicklistValueDef value = new Org.PicklistValueDef();
		value.value = name;
		value.label = name;
		value.active = true;
		setValue(value, bean);
		if (value.isDefault && "picklist".equals(field.type)) {
			for (Org.PicklistValueDef other : field.values) {
				other.isDefault = false;
			}
		}
		field.values.add(value);
	}

	/** @return the value {@code Obj.Field.Value}, or a Failure */
	private static Org.PicklistValueDef picklistValue(Org org, String fullName) throws Failure {

		int dot = fullName != null ? fullName.indexOf('.', fullName.indexOf('.') + 1) : -1;
		Org.FieldDef field = dot > 0 ? field(org, fullName.substring(0, dot)) : null;
		Org.PicklistValueDef value = field != null ? value(field, fullName.substring(dot + 1)) : null;
		if (value == null) {
			throw new Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no PicklistValue named " + fullName
					+ " found");
		}
		return value;
	}

	/**
	 * Deletes the value {@code Obj.Field.Value} from its field and from the record types.
	 */
	static void deletePicklistValue(Org org, String fullName) throws Failure {

		Org.PicklistValueDef value = picklistValue(org, fullName);
		String[] names = fullName.split("\\.", 3);
		Org.SObjectDef object = org.getObject(names[0]);
		Org.FieldDef field = object.getField(names[1]);
		field.values.remove(value);
		renameControllingValue(object, field, value.value, null);
		for (Org.RecordTypeDef recordType : object.recordTypes) {
			List<Org.PicklistValueDef> values = recordType.picklists.get(field.name);
			for (int i = values != null ? values.size() - 1 : -1; i >= 0; i--) {
				if (values.get(i).value.equals(value.value)) {
					values.remove(i);
				}
			}
		}
	}

	/**
	 * Renames the value {@code Obj.Field.Old} to {@code Obj.Field.New}, in its field and the record types.
	 */
	static void renamePicklistValue(Org org, String oldFullName, String newFullName) throws Failure {

		Org.PicklistValueDef value = picklistValue(org, oldFullName);
		String[] names = oldFullName.split("\\.", 3);
		String[] newNames = newFullName != null ? newFullName.split("\\.", 3) : new String[0];
		if (newNames.length != 3 || !names[0].equalsIgnoreCase(newNames[0]) || !names[1].equalsIgnoreCase(newNames[1])) {
			throw new Failure("INVALID_FIELD", "The new name " + newFullName + " is not a value of " + names[0] + "."
					+ names[1]);
		}
		Org.SObjectDef object = org.getObject(names[0]);
		Org.FieldDef field = object.getField(names[1]);
		if (value(field, newNames[2]) != null) {
			throw new Failure("DUPLICATE_DEVELOPER_NAME", "There is already a PicklistValue named " + newNames[2]);
		}
		for (Org.RecordTypeDef recordType : object.recordTypes) {
			for (Org.PicklistValueDef rtValue : recordType.picklists.containsKey(field.name)
					? recordType.picklists.get(field.name) : Collections.<Org.PicklistValueDef>emptyList()) {
				if (rtValue.value.equals(value.value)) {
					rtValue.value = newNames[2];
					rtValue.label = newNames[2];
				}
			}
		}
		renameControllingValue(object, field, value.value, newNames[2]);
		value.value = newNames[2];
		value.label = newNames[2];
	}

	/** Renames (or, for a null new name, removes) a controlling value in the field's dependent picklists. */
	private static void renameControllingValue(Org.SObjectDef object, Org.FieldDef field, String name, String newName) {

		for (Org.FieldDef dependent : object.fields) {
			if (!field.name.equals(dependent.controllingField)) {
				continue;
			}
			for (Org.PicklistValueDef value : dependent.values) {
				if (value.controllingValues != null && value.controllingValues.contains(name)) {
					List<String> controllingValues = new ArrayList<String>(value.controllingValues);
					int index = controllingValues.indexOf(name);
					if (newName != null) {
						controllingValues.set(index, newName);
					} else {
						controllingValues.remove(index);
					}
					value.controllingValues = controllingValues.isEmpty() ? null : controllingValues;
				}
			}
		}
	}

	/**
	 * Applies a {@code PicklistValue} to the value {@code currentName} ({@code Obj.Field.Value}):
	 * its new name, its default (the only one of a picklist), controlling values and attributes.
	 */
	static void updatePicklistValue(Org org, String currentName, Object bean) throws Failure {

		String fullName = (String) Beans.get(bean, "fullName");
		if (fullName != null && !fullName.equals(currentName)) {
			renamePicklistValue(org, currentName, fullName);
		}
		Org.PicklistValueDef value = picklistValue(org, fullName);
		setValue(value, bean);
		Org.FieldDef field = field(org, fullName.substring(0, fullName.indexOf('.', fullName.indexOf('.') + 1)));
		for (Org.PicklistValueDef other : value.isDefault && "picklist".equals(field.type) ? field.values
				: Collections.<Org.PicklistValueDef>emptyList()) {
			other.isDefault = other == value;
		}
	}

	/**
	 * Applies a {@code RecordType} {@code Obj.DeveloperName}: label, active, description, and the
	 * values of each picklist it lists (the others stay).
	 */
	static void updateRecordType(Org org, Object bean) throws Failure {

		String fullName = (String) Beans.get(bean, "fullName");
		String[] names = fullName != null ? fullName.split("\\.", 2) : new String[0];
		Org.SObjectDef object = names.length == 2 ? org.getObject(names[0]) : null;
		Org.RecordTypeDef recordType = null;
		for (Org.RecordTypeDef each : object != null ? object.recordTypes : Collections.<Org.RecordTypeDef>emptyList()) {
			if (each.developerName.equals(names[1])) {
				recordType = each;
			}
		}
		if (recordType == null) {
			throw new Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no RecordType named " + fullName
					+ " found");
		}
		Map<String, List<Org.PicklistValueDef>> picklists = new java.util.LinkedHashMap<String, List<Org.PicklistValueDef>>();
		Object[] picklistBeans = (Object[]) Beans.get(bean, "picklistValues");
		for (Object picklist : picklistBeans != null ? picklistBeans : new Object[0]) {
			String fieldName = (String) Beans.get(picklist, "picklist");
			Org.FieldDef field = object.getField(fieldName);
			if (field == null || !isPicklist(field)) {
				throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Picklist " + fieldName + " does not exist on "
						+ object.name);
			}
			List<Org.PicklistValueDef> values = new ArrayList<Org.PicklistValueDef>();
			Object[] valueBeans = (Object[]) Beans.get(picklist, "values");
			for (Object valueBean : valueBeans != null ? valueBeans : new Object[0]) {
				String name = (String) Beans.get(valueBean, "fullName");
				Org.PicklistValueDef master = value(field, name);
				if (master == null || !master.active) {
					throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Picklist value " + name + " in picklist "
							+ fieldName + " not found");
				}
				Org.PicklistValueDef value = new Org.PicklistValueDef();
				value.value = master.value;
				value.label = master.label;
				value.active = true;
				value.isDefault = Boolean.TRUE.equals(Beans.get(valueBean, "default"));
				values.add(value);
			}
			picklists.put(field.name, values);
		}
		recordType.picklists.putAll(picklists);
		String label = (String) Beans.get(bean, "label");
		if (label != null && label.length() > 0) {
			recordType.label = label;
		}
		recordType.active = Boolean.TRUE.equals(Beans.get(bean, "active"));
		recordType.description = (String) Beans.get(bean, "description");
	}

	/**
	 * Applies a {@code CustomObjectTranslation} {@code Obj-language}: the picklist value
	 * translations of its fields (an empty translation removes one).
	 */
	static void updateObjectTranslation(Org org, Object bean) throws Failure {

		String fullName = (String) Beans.get(bean, "fullName");
		int dash = fullName != null ? fullName.lastIndexOf('-') : -1;
		Org.SObjectDef object = dash > 0 ? org.getObject(fullName.substring(0, dash)) : null;
		if (object == null) {
			throw new Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObjectTranslation named "
					+ fullName + " found");
		}
		String language = fullName.substring(dash + 1);
		// Only the fields' picklist value translations are applied, and the field labels and other
		// translated parts in the bean are ignored in this stub, whereas Salesforce stores them
		// too.
		Object[] fields = (Object[]) Beans.get(bean, "fields");
		for (Object fieldBean : fields != null ? fields : new Object[0]) {
			String fieldName = (String) Beans.get(fieldBean, "name");
			Org.FieldDef field = object.getField(fieldName);
			if (field == null) {
				throw new Failure("INVALID_FIELD", "No such field " + object.name + "." + fieldName);
			}
			Object[] values = (Object[]) Beans.get(fieldBean, "picklistValues");
			for (Object valueBean : values != null ? values : new Object[0]) {
				String masterLabel = (String) Beans.get(valueBean, "masterLabel");
				Org.PicklistValueDef value = value(field, masterLabel);
				if (value == null) {
					throw new Failure("FIELD_INTEGRITY_EXCEPTION", "Picklist value " + masterLabel + " of "
							+ object.name + "." + field.name + " not found");
				}
				String translation = (String) Beans.get(valueBean, "translation");
				if (translation == null || translation.length() == 0) {
					value.translations.remove(language);
				} else {
					value.translations.put(language, translation);
				}
			}
		}
	}
}
