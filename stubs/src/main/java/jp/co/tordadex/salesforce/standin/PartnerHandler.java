/*
 * Stand-in for Salesforce (not Salesforce): the SOAP partner API of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The SOAP partner API, {@code /services/Soap/u/<version>[/<orgId>]}: {@code login},
 * {@code describeGlobal}, {@code describeSObjects} and {@code describeLayout}, computed from the org.<br>
 * Versions 18.0 and 23.0 answer with the relocated 22.0 classes ({@code .v180}, {@code .v230}),
 * all others with the 50.0 classes.
 */
final class PartnerHandler extends SoapHandler {

	static final String PATH = "/services/Soap/u/";

	static final String NAMESPACE = "urn:partner.soap.sforce.com";

	static final String FAULT_NAMESPACE = "urn:fault.partner.soap.sforce.com";

	/** The id Salesforce gives every object's master record type. */
	static final String MASTER_RECORD_TYPE_ID = "012000000000000AAA";

	PartnerHandler(SalesforceStandin standin) {

		super(standin, PATH, NAMESPACE);
	}

	@Override
	String packageName(String version) {

		if ("18.0".equals(version)) {
			return "com.sforce.soap.partner.v180";
		}
		if ("23.0".equals(version)) {
			return "com.sforce.soap.partner.v230";
		}
		return "com.sforce.soap.partner";
	}

	@Override
	String faultNamespace() {

		return FAULT_NAMESPACE;
	}

	/**
	 * The relocated 22.0 classes look fault classes up by the xsi:type namespace, and find their
	 * own ({@code com.sforce.soap.partner.fault.v180}) only under {@code urn:v180.fault...}.
	 */
	@Override
	String faultTypeNamespace(String version) {

		if ("18.0".equals(version)) {
			return "urn:v180.fault.partner.soap.sforce.com";
		}
		if ("23.0".equals(version)) {
			return "urn:v230.fault.partner.soap.sforce.com";
		}
		return FAULT_NAMESPACE;
	}

	@Override
	Object call(String version, String operation, Object request, Beans beans) throws Fault {

		if ("login".equals(operation)) {
			return login(version, request, beans);
		}
		if ("describeGlobal".equals(operation)) {
			return describeGlobal(beans);
		}
		if ("describeSObjects".equals(operation)) {
			return describeSObjects(request, beans);
		}
		if ("describeLayout".equals(operation)) {
			return LayoutDescriber.describeLayout(standin, request, beans);
		}
		// Only login and the three describe calls are answered, so every other partner operation
		// faults here, though Salesforce serves them (query, create, update and the like).
		throw new Fault("UNKNOWN_EXCEPTION", "The stand-in does not answer " + operation, "UnexpectedErrorFault");
	}

	private Object login(String version, Object request, Beans beans) throws Fault {

		Org org = standin.getOrg();
		Org.User user = org.user;
		if (!user.username.equals(Beans.get(request, "username"))
				|| !user.password.equals(Beans.get(request, "password"))) {
			throw new Fault("INVALID_LOGIN", "Invalid username, password, security token; or user locked out.",
					"LoginFault");
		}
		String soap = standin.getBaseUrl() + "/services/Soap/";
		Locale locale = Locale.forLanguageTag(user.locale.replace('_', '-'));
		// The attachment size limit, session lifetime, user type and UI skin are fixed values in
		// this stub, while Salesforce takes them from the org's settings and the user.
		Object userInfo = beans.create("GetUserInfoResult",
				"currencySymbol", Currency.getInstance(org.currencyIsoCode).getSymbol(locale),
				"orgAttachmentFileSizeLimit", 5242880,
				"orgDefaultCurrencyIsoCode", org.currencyIsoCode,
				"orgDefaultCurrencyLocale", user.locale,
				"organizationId", org.id,
				"organizationName", org.name,
				"profileId", user.profileId,
				"sessionSecondsValid", 7200,
				"userEmail", user.email,
				"userFullName", user.fullName,
				"userId", user.id,
				"userLanguage", user.language,
				"userLocale", user.locale,
				"userName", user.username,
				"userTimeZone", user.timeZone,
				"userType", "Standard",
				"userUiSkin", "Theme3");
		// passwordExpired and sandbox are always false here, while Salesforce reports the user's
		// password state and whether the org is a sandbox.
		return beans.create("LoginResult",
				"metadataServerUrl", soap + "m/" + version + "/" + org.id,
				"passwordExpired", false,
				"sandbox", false,
				"serverUrl", soap + "u/" + version + "/" + org.id,
				"sessionId", standin.newSession(),
				"userId", user.id,
				"userInfo", userInfo);
	}

	private Object describeGlobal(Beans beans) {

		List<Object> sobjects = new ArrayList<Object>();
		for (Org.SObjectDef object : standin.getOrg().objects) {
			sobjects.add(describeObject(beans, "DescribeGlobalSObjectResult", object));
		}
		return beans.create("DescribeGlobalResult",
				"encoding", "UTF-8",
				"maxBatchSize", 200,
				"sobjects", sobjects);
	}

	private Object describeSObjects(Object request, Beans beans) throws Fault {

		List<Object> results = new ArrayList<Object>();
		String[] names = (String[]) Beans.get(request, "sObjectType");
		if (names.length > 100) {
			throw new Fault("EXCEEDED_ID_LIMIT", "describeSObjects: too many type names: max 100", "UnexpectedErrorFault");
		}
		for (String name : names) {
			Org.SObjectDef object = standin.getOrg().getObject(name);
			if (object == null) {
				throw new Fault("INVALID_TYPE", "sObject type '" + name + "' is not supported. If you are attempting "
						+ "to use a custom object, be sure to append the '__c' after the entity name. Please reference "
						+ "your WSDL or the describe call for the appropriate names.",
						"InvalidSObjectFault", "row", "-1", "column", "-1");
			}
			Object result = describeObject(beans, "DescribeSObjectResult", object);
			List<Object> fields = new ArrayList<Object>();
			for (Org.FieldDef field : object.fields) {
				fields.add(describeField(beans, object, field));
			}
			Beans.set(result, "fields", fields);
			Beans.set(result, "recordTypeInfos", recordTypeInfos(beans, object));
			String url = standin.getBaseUrl() + "/";
			Beans.set(result, "urlDetail", url + "{ID}");
			Beans.set(result, "urlEdit", url + "{ID}/e");
			Beans.set(result, "urlNew", url + object.keyPrefix + "/e");
			results.add(result);
		}
		return results;
	}

	/** The object level of describeGlobal and describeSObjects. */
	private Object describeObject(Beans beans, String type, Org.SObjectDef object) {

		// Every capability flag is fixed to true in this stub, while Salesforce sets each one from
		// the object and the user's permissions.
		return beans.create(type,
				"createable", true,
				"custom", object.isCustom(),
				"deletable", true,
				"idEnabled", true,
				"keyPrefix", object.keyPrefix,
				"label", object.label,
				"labelPlural", object.labelPlural,
				"layoutable", true,
				"mruEnabled", true,
				"name", object.name,
				"queryable", true,
				"replicateable", true,
				"retrieveable", true,
				"searchable", true,
				"triggerable", true,
				"undeletable", true,
				"updateable", true);
	}

	private Object describeField(Beans beans, Org.SObjectDef object, Org.FieldDef field) {

		String type = field.type;
		boolean id = "id".equals(type);
		boolean reference = "reference".equals(type);
		boolean bool = "boolean".equals(type);
		boolean multi = "multipicklist".equals(type);
		boolean text = Arrays.asList("string", "picklist", "multipicklist", "textarea", "email", "phone", "url",
				"combobox").contains(type);
		boolean filterable = !"textarea".equals(type);
		boolean groupable = filterable && !multi && !"double".equals(type) && !"currency".equals(type)
				&& !"percent".equals(type) && !"datetime".equals(type);
		boolean nillable = !field.required && !id && !bool;
		return beans.create("Field",
				"byteLength", text ? field.length * 3 : (id || reference ? 18 : 0),
				"controllerName", field.controllingField,
				"createable", !field.readOnly && !id,
				"custom", field.isCustom(),
				"defaultedOnCreate", id || bool || field.readOnly,
				"dependentPicklist", field.controllingField != null ? Boolean.TRUE : null,
				"digits", field.digits,
				"externalId", field.externalId,
				"filterable", filterable,
				"groupable", groupable,
				"idLookup", id || field.externalId,
				"label", field.label,
				"length", field.length,
				"name", field.name,
				"nameField", field.nameField,
				"nillable", nillable,
				"permissionable", field.isCustom() && nillable,
				"picklistValues", picklistEntries(beans, object, field),
				"precision", field.precision,
				"referenceTo", field.referenceTo,
				"relationshipName", field.relationshipName,
				"restrictedPicklist", field.restricted,
				"scale", field.scale,
				"soapType", soapType(type),
				"sortable", filterable && !multi,
				"type", type,
				"unique", field.unique,
				"updateable", !field.readOnly && !id);
	}

	/** The active picklist values, with validFor for a dependent picklist. */
	private List<Object> picklistEntries(Beans beans, Org.SObjectDef object, Org.FieldDef field) {

		List<Object> entries = new ArrayList<Object>();
		List<String> controllingValues = controllingValues(object, field);
		for (Org.PicklistValueDef value : field.values) {
			if (!value.active) {
				continue;
			}
			byte[] validFor = null;
			if (controllingValues != null) {
				validFor = new byte[(controllingValues.size() + 7) / 8];
				for (String controllingValue : value.controllingValues != null
						? value.controllingValues : new ArrayList<String>()) {
					int index = controllingValues.indexOf(controllingValue);
					if (index >= 0) {
						validFor[index / 8] |= 0x80 >> (index % 8);
					}
				}
			}
			entries.add(beans.create("PicklistEntry",
					"active", true,
					"defaultValue", value.isDefault,
					"label", value.label,
					"validFor", validFor,
					"value", value.value));
		}
		return entries;
	}

	/** The values validFor indexes: the controlling field's active values, or false/true for a checkbox. */
	private static List<String> controllingValues(Org.SObjectDef object, Org.FieldDef field) {

		if (field.controllingField == null) {
			return null;
		}
		Org.FieldDef controller = object.getField(field.controllingField);
		if ("boolean".equals(controller.type)) {
			return Arrays.asList("false", "true");
		}
		List<String> values = new ArrayList<String>();
		for (Org.PicklistValueDef value : controller.values) {
			if (value.active) {
				values.add(value.value);
			}
		}
		return values;
	}

	/** The object's record types and, as Salesforce adds it, the master record type. */
	private static List<Object> recordTypeInfos(Beans beans, Org.SObjectDef object) {

		List<Object> infos = new ArrayList<Object>();
		boolean hasDefault = false;
		for (Org.RecordTypeDef recordType : object.recordTypes) {
			hasDefault |= recordType.isDefault;
			infos.add(beans.create("RecordTypeInfo",
					"active", recordType.active,
					"available", recordType.active,
					"defaultRecordTypeMapping", recordType.isDefault,
					"developerName", recordType.developerName,
					"master", false,
					"name", recordType.label,
					"recordTypeId", recordType.id));
		}
		infos.add(beans.create("RecordTypeInfo",
				"active", true,
				"available", object.recordTypes.isEmpty(),
				"defaultRecordTypeMapping", !hasDefault,
				"developerName", "Master",
				"master", true,
				"name", "Master",
				"recordTypeId", MASTER_RECORD_TYPE_ID));
		return infos;
	}

	private static String soapType(String type) {

		if ("id".equals(type) || "reference".equals(type)) {
			return "tns:ID";
		}
		if ("boolean".equals(type) || "int".equals(type) || "date".equals(type) || "time".equals(type)) {
			return "xsd:" + type;
		}
		if ("double".equals(type) || "currency".equals(type) || "percent".equals(type)) {
			return "xsd:double";
		}
		if ("datetime".equals(type)) {
			return "xsd:dateTime";
		}
		return "xsd:string";
	}
}
