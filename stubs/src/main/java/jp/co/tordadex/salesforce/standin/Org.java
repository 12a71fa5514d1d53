/*
 * Stand-in for Salesforce (not Salesforce): the in-memory org of the stand-in server, loaded from
 * its data file (org.xml).
 */
package jp.co.tordadex.salesforce.standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The in-memory org: the organization, its one user, objects with fields, picklist values and
 * record types, custom labels and their translations.<br>
 * Data file format (XML, attributes as below; omitted flags are false, omitted numbers take the
 * type's usual value):
 * <pre>
 * &lt;org id="00D..." name="..." currency="JPY"&gt;
 *   &lt;user username="..." password="..." id="005..." fullName="..." email="..." profileId="00e..."
 *         language="en_US" locale="ja_JP" timeZone="Asia/Tokyo"/&gt;
 *   &lt;object name="Foo__c" label="..." labelPlural="..." keyPrefix="a00"&gt;
 *     &lt;field name="..." label="..." type="string|picklist|multipicklist|boolean|date|datetime|double|
 *            currency|percent|int|id|reference|email|phone|url|textarea"
 *            length="" precision="" scale="" digits="" required="" unique="" externalId=""
 *            readOnly="" nameField="" restricted="" referenceTo="A,B" relationshipName=""
 *            controllingField=""&gt;
 *       &lt;value value="..." label="(value)" default="false" active="true" controllingValues="A,B"/&gt;
 *     &lt;/field&gt;
 *     &lt;recordType id="012..." developerName="..." label="..." description="" active="true" default=""&gt;
 *       &lt;picklist field="..."&gt;&lt;value value="..." default=""/&gt;&lt;/picklist&gt;
 *     &lt;/recordType&gt;
 *   &lt;/object&gt;
 *   &lt;label name="..." value="..." language="en_US" protected="" shortDescription="..." categories=""/&gt;
 *   &lt;translation language="ja"&gt;&lt;label name="..." value="..."/&gt;&lt;/translation&gt;
 *   &lt;refreshToken token="..." clientId="..." clientSecret="..." scope="api refresh_token"/&gt;
 *   &lt;session id="..."/&gt;
 * &lt;/org&gt;
 * </pre>
 * A custom object or field is one whose name ends with {@code __c}.
 */
final class Org {

	String id;

	String name;

	String currencyIsoCode;

	User user;

	final List<SObjectDef> objects = new ArrayList<SObjectDef>();

	final List<CustomLabel> labels = new ArrayList<CustomLabel>();

	/** Label translations: language, then label name to text. */
	final Map<String, Map<String, String>> labelTranslations = new LinkedHashMap<String, Map<String, String>>();

	/** OAuth refresh tokens of the user: token, then the connected app's client id and secret, and the scope. */
	final Map<String, String[]> refreshTokens = new LinkedHashMap<String, String[]>();

	/** Sessions of the user open from the start (opened elsewhere, e.g. for a session id login). */
	final List<String> sessions = new ArrayList<String>();

	/** The records of the objects, changed by the bulk APIs. */
	final Records records = new Records(this);

	/**
	 * @param name an object name, in any case
	 * @return the object, or null
	 */
	SObjectDef getObject(String name) {

		for (SObjectDef object : objects) {
			if (object.name.equalsIgnoreCase(name)) {
				return object;
			}
		}
		return null;
	}

	static final class User {
		String username;
		String password;
		String id;
		String fullName;
		String email;
		String profileId;
		String language;
		String locale;
		String timeZone;
	}

	static final class SObjectDef {
		String name;
		String label;
		String labelPlural;
		String keyPrefix;
		final List<FieldDef> fields = new ArrayList<FieldDef>();
		final List<RecordTypeDef> recordTypes = new ArrayList<RecordTypeDef>();

		boolean isCustom() {
			// Names ending in __mdt, __e or __x count as standard here, though Salesforce also
			// treats them as custom.
			return name.endsWith("__c");
		}

		/**
		 * @param name a field name, in any case
		 * @return the field, or null
		 */
		FieldDef getField(String name) {
			for (FieldDef field : fields) {
				if (field.name.equalsIgnoreCase(name)) {
					return field;
				}
			}
			return null;
		}
	}

	static final class FieldDef {
		String name;
		String label;
		/** The partner API field type: string, picklist, boolean, double, reference ... */
		String type;
		int length;
		int precision;
		int scale;
		int digits;
		boolean required;
		boolean unique;
		boolean externalId;
		boolean readOnly;
		boolean nameField;
		boolean restricted;
		List<String> referenceTo;
		String relationshipName;
		String controllingField;
		/** Metadata API: the picklist is sorted alphabetically. */
		boolean sorted;
		final List<PicklistValueDef> values = new ArrayList<PicklistValueDef>();

		boolean isCustom() {
			return name.endsWith("__c");
		}
	}

	static final class PicklistValueDef {
		String value;
		String label;
		boolean isDefault;
		boolean active;
		List<String> controllingValues;
		/** Metadata API attributes of the value (color, description, closed ...), by element name. */
		final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		/** The value's translations: language to text. */
		final Map<String, String> translations = new LinkedHashMap<String, String>();
	}

	static final class RecordTypeDef {
		String id;
		String developerName;
		String label;
		String description;
		boolean active;
		boolean isDefault;
		/** The values each picklist field offers in this record type. */
		final Map<String, List<PicklistValueDef>> picklists = new LinkedHashMap<String, List<PicklistValueDef>>();
	}

	static final class CustomLabel {
		String name;
		String value;
		String language;
		boolean isProtected;
		String shortDescription;
		String categories;
	}

	/**
	 * Reads an org data file.
	 *
	 * @param in the data file
	 * @return the org
	 * @throws IOException if the file can't be read
	 */
	static Org load(InputStream in) throws IOException {

		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}

		Org org = new Org();
		org.id = root.getAttribute("id");
		org.name = root.getAttribute("name");
		org.currencyIsoCode = root.getAttribute("currency");
		for (Element e : children(root, "user")) {
			User user = new User();
			user.username = e.getAttribute("username");
			user.password = e.getAttribute("password");
			user.id = e.getAttribute("id");
			user.fullName = e.getAttribute("fullName");
			user.email = e.getAttribute("email");
			user.profileId = e.getAttribute("profileId");
			user.language = e.getAttribute("language");
			user.locale = e.getAttribute("locale");
			user.timeZone = e.getAttribute("timeZone");
			// Each user element overwrites the last, so only the last one is kept, while a real
			// org has many users.
			org.user = user;
		}
		for (Element e : children(root, "object")) {
			org.objects.add(loadObject(e));
		}
		for (Element e : children(root, "label")) {
			CustomLabel label = new CustomLabel();
			label.name = e.getAttribute("name");
			label.value = e.getAttribute("value");
			label.language = e.getAttribute("language");
			label.isProtected = flag(e, "protected", false);
			label.shortDescription = e.getAttribute("shortDescription");
			label.categories = attr(e, "categories");
			org.labels.add(label);
		}
		for (Element e : children(root, "translation")) {
			Map<String, String> texts = new LinkedHashMap<String, String>();
			for (Element label : children(e, "label")) {
				texts.put(label.getAttribute("name"), label.getAttribute("value"));
			}
			org.labelTranslations.put(e.getAttribute("language"), texts);
		}
		for (Element e : children(root, "refreshToken")) {
			org.refreshTokens.put(e.getAttribute("token"), new String[] { e.getAttribute("clientId"),
					e.getAttribute("clientSecret"), e.getAttribute("scope") });
		}
		for (Element e : children(root, "session")) {
			org.sessions.add(e.getAttribute("id"));
		}
		return org;
	}

	private static SObjectDef loadObject(Element e) {

		SObjectDef object = new SObjectDef();
		object.name = e.getAttribute("name");
		object.label = e.getAttribute("label");
		object.labelPlural = e.hasAttribute("labelPlural") ? e.getAttribute("labelPlural") : object.label;
		object.keyPrefix = e.getAttribute("keyPrefix");
		for (Element f : children(e, "field")) {
			FieldDef field = new FieldDef();
			field.name = f.getAttribute("name");
			field.label = f.getAttribute("label");
			field.type = f.getAttribute("type");
			field.length = number(f, "length", defaultLength(field.type));
			boolean fraction = "double".equals(field.type) || "currency".equals(field.type) || "percent".equals(field.type);
			field.precision = number(f, "precision", fraction ? 18 : 0);
			field.scale = number(f, "scale", 0);
			field.digits = number(f, "digits", "int".equals(field.type) ? 9 : 0);
			field.required = flag(f, "required", false);
			field.unique = flag(f, "unique", false);
			field.externalId = flag(f, "externalId", false);
			field.readOnly = flag(f, "readOnly", false);
			field.nameField = flag(f, "nameField", false);
			field.restricted = flag(f, "restricted", false);
			field.referenceTo = list(attr(f, "referenceTo"));
			field.relationshipName = attr(f, "relationshipName");
			field.controllingField = attr(f, "controllingField");
			field.values.addAll(values(f));
			object.fields.add(field);
		}
		for (Element r : children(e, "recordType")) {
			RecordTypeDef recordType = new RecordTypeDef();
			recordType.id = r.getAttribute("id");
			recordType.developerName = r.getAttribute("developerName");
			recordType.label = r.getAttribute("label");
			recordType.description = attr(r, "description");
			recordType.active = flag(r, "active", true);
			recordType.isDefault = flag(r, "default", false);
			for (Element p : children(r, "picklist")) {
				recordType.picklists.put(p.getAttribute("field"), values(p));
			}
			object.recordTypes.add(recordType);
		}
		return object;
	}

	private static List<PicklistValueDef> values(Element parent) {

		List<PicklistValueDef> values = new ArrayList<PicklistValueDef>();
		for (Element v : children(parent, "value")) {
			PicklistValueDef value = new PicklistValueDef();
			value.value = v.getAttribute("value");
			value.label = v.hasAttribute("label") ? v.getAttribute("label") : value.value;
			value.isDefault = flag(v, "default", false);
			value.active = flag(v, "active", true);
			value.controllingValues = list(attr(v, "controllingValues"));
			values.add(value);
		}
		return values;
	}

	private static int defaultLength(String type) {

		if ("id".equals(type) || "reference".equals(type)) {
			return 18;
		}
		if ("email".equals(type)) {
			return 80;
		}
		if ("phone".equals(type)) {
			return 40;
		}
		if ("multipicklist".equals(type)) {
			return 4099;
		}
		if ("string".equals(type) || "picklist".equals(type) || "textarea".equals(type) || "url".equals(type)) {
			return 255;
		}
		return 0;
	}

	private static List<Element> children(Element parent, String name) {

		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				children.add((Element) n);
			}
		}
		return children;
	}

	private static String attr(Element e, String name) {

		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static boolean flag(Element e, String name, boolean defaultValue) {

		return e.hasAttribute(name) ? Boolean.parseBoolean(e.getAttribute(name)) : defaultValue;
	}

	private static int number(Element e, String name, int defaultValue) {

		return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : defaultValue;
	}

	/** A comma-separated attribute as a list, null if absent. */
	private static List<String> list(String value) {

		return value == null ? null : Arrays.asList(value.split(","));
	}
}
