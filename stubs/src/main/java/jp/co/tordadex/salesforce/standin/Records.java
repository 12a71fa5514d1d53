/*
 * Stand-in for Salesforce (not Salesforce): the records of the stand-in server's in-memory org,
 * shared by its bulk APIs.
 */
package jp.co.tordadex.salesforce.standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The org's records, per object, with ids made from the object's key prefix.<br>
 * One call applies one row (column name to text) and checks the org's rules as Salesforce does
 * for a bulk row: unknown field, read-only field, missing required field, value of the wrong type,
 * too long text, bad value of a restricted picklist, unknown or deleted id, reference to no
 * record, duplicate value of a unique field. In a row, null or an empty text leaves a field as it
 * is and {@code #N/A} empties it; a column {@code Rel.ExtField} (or {@code Type:Rel.ExtField})
 * sets the reference field of the relationship {@code Rel} to the record whose external id
 * {@code ExtField} holds the value. Deleted records stay in the recycle bin (IsDeleted true,
 * invisible to queries) until hard deleted.<br>
 * Every call locks the org, so handlers may call it from any thread.
 * <pre>
 * Records.Result r = org.records.apply("upsert", "Account", "AccountCode__c", row);
 * r.id, r.success, r.created, r.error  (error as in a bulk result: "CODE:message:fields --")
 * Records.Query q = org.records.query("SELECT Id, Name FROM Account WHERE Type = 'Partner' LIMIT 10");
 * q.fields (as written in the SELECT), q.rows (one list of texts per record, null for no value)
 * String jobId = org.records.newId("750");
 * </pre>
 */
final class Records {

	/** The text that empties a field. */
	static final String NULL_VALUE = "#N/A";

	private static final String CHECKSUM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345";

	private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	/**
	 * Only a field list, FROM, an optional WHERE and an optional LIMIT are taken here, and
	 * anything else fails to match or to resolve as a field. Salesforce SOQL also has ORDER BY,
	 * OFFSET, GROUP BY, subqueries and functions such as COUNT(), which this stub refuses.
	 */
	private static final Pattern SOQL = Pattern.compile(
			"\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+LIMIT\\s+(\\d+))?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Conditions can be joined only by AND and can compare only with = or !=. Salesforce SOQL also
	 * takes OR, NOT, parentheses, <, >, LIKE, IN and date literals.
	 */
	private static final Pattern CONDITION = Pattern.compile(
			"\\s*([\\w.]+)\\s*(=|!=)\\s*('(?:[^'\\\\]|\\\\.)*'|[^\\s']+)\\s*(?:(?i:AND)\\s|$)", Pattern.DOTALL);

	private final Org org;

	/** Object name, then record id (15 characters), then field name to value. */
	private final Map<String, Map<String, Map<String, String>>> records
			= new LinkedHashMap<String, Map<String, Map<String, String>>>();

	private long lastNumber;

	Records(Org org) {

		this.org = org;
	}

	/**
	 * The outcome of one row.
	 */
	static final class Result {

		/** The record's id (18 characters), null if the row failed. */
		final String id;

		final boolean success;

		/** True if the row made a new record. */
		final boolean created;

		/** The error as a bulk result gives it, {@code CODE:message:fields --}; null on success. */
		final String error;

		private Result(String id, boolean created, String error) {

			this.id = id;
			this.success = error == null;
			this.created = created;
			this.error = error;
		}
	}

	/**
	 * The rows a query selected.
	 */
	static final class Query {

		/** The object's name. */
		final String object;

		/** The selected fields, as written in the query. */
		final List<String> fields = new ArrayList<String>();

		/** One list of texts per record, in the order of {@link #fields}; null for an empty field. */
		final List<List<String>> rows = new ArrayList<List<String>>();

		private Query(String object) {

			this.object = object;
		}
	}

	/**
	 * A query the org refuses.
	 */
	static final class QueryException extends Exception {

		private static final long serialVersionUID = 1L;

		/** The exception code, e.g. {@code MALFORMED_QUERY}, {@code INVALID_FIELD}, {@code INVALID_TYPE}. */
		final String code;

		QueryException(String code, String message) {

			super(message);
			this.code = code;
		}
	}

	/** A rule the row breaks. */
	private static final class RowError extends Exception {

		private static final long serialVersionUID = 1L;

		RowError(String code, String message, String... fields) {

			super(code + ":" + message + ":" + (fields.length == 0 ? "--" : join(fields) + " --"));
		}
	}

	/**
	 * Applies one row.
	 *
	 * @param operation {@code insert}, {@code update}, {@code upsert}, {@code delete} or {@code hardDelete}
	 * @param object the object's name
	 * @param externalIdField the external id field of an upsert (or {@code Id}); ignored otherwise
	 * @param row column name to text
	 * @return the outcome
	 */
	Result apply(String operation, String object, String externalIdField, Map<String, String> row) {

		if ("insert".equals(operation)) {
			return insert(object, row);
		}
		if ("update".equals(operation)) {
			return update(object, row);
		}
		if ("upsert".equals(operation)) {
			return upsert(object, externalIdField, row);
		}
		if ("delete".equals(operation)) {
			return delete(object, row, false);
		}
		if ("hardDelete".equals(operation)) {
			return delete(object, row, true);
		}
		throw new IllegalArgumentException("unknown operation " + operation);
	}

	/**
	 * Makes a new record of a row.
	 */
	Result insert(String object, Map<String, String> row) {

		synchronized (org) {
			try {
				Org.SObjectDef def = object(object);
				Map<String, String> values = values(def, row, true);
				if (values.containsKey("Id")) {
					throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "cannot specify Id in an insert call", "Id");
				}
				return new Result(create(def, values), true, null);
			} catch (RowError e) {
				return new Result(null, false, e.getMessage());
			}
		}
	}

	/**
	 * Changes the record of the row's {@code Id}.
	 */
	Result update(String object, Map<String, String> row) {

		synchronized (org) {
			try {
				Org.SObjectDef def = object(object);
				Map<String, String> values = values(def, row, false);
				String id = values.remove("Id");
				if (id == null) {
					throw new RowError("MISSING_ARGUMENT", "Id not specified in an update call");
				}
				return new Result(change(def, find(def, id), values), false, null);
			} catch (RowError e) {
				return new Result(null, false, e.getMessage());
			}
		}
	}

	/**
	 * Changes the record whose external id field holds the row's value, or makes one if none does.
	 */
	Result upsert(String object, String externalIdField, Map<String, String> row) {

		synchronized (org) {
			try {
				Org.SObjectDef def = object(object);
				Org.FieldDef key = def.getField(externalIdField);
				if (key == null || !(key.externalId || "id".equals(key.type))) {
					throw new RowError("INVALID_FIELD", "Field name provided, " + externalIdField
							+ " is not an External ID or indexed field for " + def.name);
				}
				Map<String, String> values = values(def, row, true);
				String value = values.get(key.name);
				if (value == null) {
					throw new RowError("MISSING_ARGUMENT", key.name + " not specified");
				}
				values.remove("Id");
				if ("id".equals(key.type)) {
					return new Result(change(def, find(def, value), values), false, null);
				}
				List<String> ids = lookup(def, key, value);
				if (ids.size() > 1) {
					throw new RowError("DUPLICATE_EXTERNAL_ID", key.label
							+ ": more than one record found for external id field: " + ids, key.name);
				}
				if (ids.isEmpty()) {
					return new Result(create(def, values), true, null);
				}
				return new Result(change(def, table(def).get(ids.get(0).substring(0, 15)), values), false, null);
			} catch (RowError e) {
				return new Result(null, false, e.getMessage());
			}
		}
	}

	/**
	 * Deletes the record of the row's {@code Id}: to the recycle bin, or for good.
	 */
	Result delete(String object, Map<String, String> row, boolean hard) {

		synchronized (org) {
			try {
				Org.SObjectDef def = object(object);
				String id = null;
				for (Map.Entry<String, String> column : row.entrySet()) {
					if ("Id".equalsIgnoreCase(column.getKey().trim()) && !isBlank(column.getValue())) {
						id = column.getValue().trim();
					}
				}
				if (id == null) {
					throw new RowError("MISSING_ARGUMENT", "Id not specified in a delete call");
				}
				Map<String, String> record = find(def, id);
				if (hard) {
					table(def).remove(id.substring(0, 15));
				} else {
					// Only the record itself goes to the recycle bin here. In Salesforce, deleting
					// a master record also deletes its master-detail children, which this stub
					// leaves in place.
					record.put("IsDeleted", "true");
				}
				return new Result(record.get("Id"), false, null);
			} catch (RowError e) {
				return new Result(null, false, e.getMessage());
			}
		}
	}

	/**
	 * Runs a minimal SOQL query: {@code SELECT f1, f2 FROM Obj [WHERE f = 'v' [AND ...]] [LIMIT n]}.
	 * A field may be {@code Rel.Field} across one relationship; a condition compares with
	 * {@code =} or {@code !=} to a quoted text, a bare number or boolean, or {@code null}. Deleted
	 * records are left out.
	 *
	 * @param soql the query
	 * @return the rows
	 * @throws QueryException if the query is malformed or names an unknown object or field
	 */
	Query query(String soql) throws QueryException {

		synchronized (org) {
			Matcher m = SOQL.matcher(soql);
			if (!m.matches()) {
				throw new QueryException("MALFORMED_QUERY", "unexpected token in query: " + soql);
			}
			Org.SObjectDef def = org.getObject(m.group(2));
			if (def == null) {
				throw new QueryException("INVALID_TYPE", "sObject type '" + m.group(2) + "' is not supported.");
			}
			Query query = new Query(def.name);
			for (String field : m.group(1).split(",")) {
				field = field.trim();
				if (field.isEmpty()) {
					throw new QueryException("MALFORMED_QUERY", "unexpected token: ','");
				}
				path(def, field);
				query.fields.add(field);
			}
			List<String[]> conditions = new ArrayList<String[]>();
			if (m.group(3) != null) {
				Matcher c = CONDITION.matcher(m.group(3));
				int end = 0;
				while (end < m.group(3).length()) {
					if (!c.find(end) || c.start() != end) {
						throw new QueryException("MALFORMED_QUERY", "unexpected token in WHERE: " + m.group(3).substring(end));
					}
					path(def, c.group(1));
					conditions.add(new String[] {c.group(1), c.group(2), literal(c.group(3))});
					end = c.end();
				}
			}
			int limit = m.group(4) != null ? Integer.parseInt(m.group(4)) : Integer.MAX_VALUE;
			// Rows come in the order the records were made, and all of them are returned in one
			// go. Salesforce gives no set order without ORDER BY and pages large query results.
			for (Map<String, String> record : table(def).values()) {
				if (query.rows.size() >= limit) {
					break;
				}
				if ("true".equals(record.get("IsDeleted")) || !matches(def, record, conditions)) {
					continue;
				}
				List<String> row = new ArrayList<String>();
				for (String field : query.fields) {
					row.add(value(def, record, field));
				}
				query.rows.add(row);
			}
			return query;
		}
	}

	private Org.SObjectDef object(String name) throws RowError {

		Org.SObjectDef def = org.getObject(name);
		if (def == null) {
			throw new RowError("INVALID_TYPE", "sObject type '" + name + "' is not supported.");
		}
		return def;
	}

	private Map<String, Map<String, String>> table(Org.SObjectDef def) {

		Map<String, Map<String, String>> table = records.get(def.name);
		if (table == null) {
			table = new LinkedHashMap<String, Map<String, String>>();
			records.put(def.name, table);
		}
		return table;
	}

	/**
	 * Checks a row's columns against the object and converts them to field name and value; an
	 * emptied field maps to null, a field left as it is is absent.
	 */
	private Map<String, String> values(Org.SObjectDef def, Map<String, String> row, boolean create) throws RowError {

		Map<String, String> values = new LinkedHashMap<String, String>();
		List<String> readOnly = new ArrayList<String>();
		for (Map.Entry<String, String> column : row.entrySet()) {
			String name = column.getKey().trim();
			String text = column.getValue();
			int dot = name.indexOf('.');
			if (dot > 0) {
				if (!isBlank(text)) {
					Org.FieldDef reference = relationship(def, name);
					values.put(reference.name, foreignKey(def, reference, name, text.trim()));
				}
				continue;
			}
			Org.FieldDef field = def.getField(name);
			if (field == null) {
				throw new RowError("INVALID_FIELD", "No such column '" + name + "' on entity '" + def.name + "'", name);
			}
			if (isBlank(text) || values.containsKey(field.name)) {
				continue;
			}
			if (field.readOnly) {
				readOnly.add(field.name);
				continue;
			}
			values.put(field.name, NULL_VALUE.equals(text.trim()) ? null : check(def, field, text));
		}
		if (!readOnly.isEmpty()) {
			throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to " + (create ? "create" : "update")
					+ " fields: " + join(readOnly.toArray(new String[0])) + ". Please check the security settings "
					+ "of this field and verify that it is read/write for your profile or permission set.",
					readOnly.toArray(new String[0]));
		}
		return values;
	}

	/** Checks one value against its field's type and returns it as stored. */
	private String check(Org.SObjectDef def, Org.FieldDef field, String text) throws RowError {

		String type = field.type;
		String value = "id".equals(type) || "reference".equals(type) ? text.trim() : text;
		try {
			if ("boolean".equals(type)) {
				String t = value.trim().toLowerCase(Locale.ROOT);
				if (!t.equals("true") && !t.equals("false") && !t.equals("1") && !t.equals("0")) {
					throw new IllegalArgumentException();
				}
				return String.valueOf(t.equals("true") || t.equals("1"));
			}
			if ("int".equals(type)) {
				return String.valueOf(Integer.parseInt(value.trim()));
			}
			if ("double".equals(type) || "currency".equals(type) || "percent".equals(type)) {
				return new BigDecimal(value.trim()).toPlainString();
			}
			if ("date".equals(type)) {
				return day().format(day().parse(value.trim().substring(0, 10)));
			}
			if ("datetime".equals(type)) {
				return timestamp(datetime(value.trim()));
			}
		} catch (Exception e) {
			throw new RowError("INVALID_TYPE_ON_FIELD_IN_RECORD", field.label + ": value not of required type: " + text,
					field.name);
		}
		if ("reference".equals(type)) {
			if (!referenced(def, field, value)) {
				throw new RowError("INVALID_CROSS_REFERENCE_KEY", field.label + ": id value of incorrect type: " + value,
						field.name);
			}
		} else if (field.length > 0 && value.length() > field.length) {
			throw new RowError("STRING_TOO_LONG", field.label + ": data value too large: " + value + " (max length="
					+ field.length + ")", field.name);
		}
		if ("picklist".equals(type) && field.restricted) {
			boolean found = false;
			for (Org.PicklistValueDef v : field.values) {
				found |= v.active && v.value.equals(value);
			}
			if (!found) {
				throw new RowError("INVALID_OR_NULL_FOR_RESTRICTED_PICKLIST", field.label
						+ ": bad value for restricted picklist field: " + value, field.name);
			}
		}
		return value;
	}

	/** True if a reference field's value names a live record (or record type) it may refer to. */
	private boolean referenced(Org.SObjectDef def, Org.FieldDef field, String id) {

		if (field.referenceTo == null) {
			return true;
		}
		for (String target : field.referenceTo) {
			if ("RecordType".equals(target)) {
				for (Org.RecordTypeDef recordType : def.recordTypes) {
					if (id.length() >= 15 && recordType.id.startsWith(id.substring(0, 15))) {
						return true;
					}
				}
				continue;
			}
			Org.SObjectDef targetDef = org.getObject(target);
			if (targetDef == null) {
				return true;
			}
			Map<String, String> record = id.length() == 15 || id.length() == 18
					? table(targetDef).get(id.substring(0, 15)) : null;
			if (record != null && !"true".equals(record.get("IsDeleted"))) {
				return true;
			}
		}
		return false;
	}

	/** The reference field of a column {@code [Type:]Rel.ExtField}. */
	private Org.FieldDef relationship(Org.SObjectDef def, String column) throws RowError {

		String path = column.substring(column.indexOf(':') + 1);
		String name = path.substring(0, path.indexOf('.'));
		for (Org.FieldDef field : def.fields) {
			if (name.equalsIgnoreCase(field.relationshipName)) {
				return field;
			}
		}
		throw new RowError("INVALID_FIELD", "No such column '" + name + "' on entity '" + def.name + "'", column);
	}

	/** The id of the record a column {@code [Type:]Rel.ExtField} finds by its value. */
	private String foreignKey(Org.SObjectDef def, Org.FieldDef reference, String column, String value)
			throws RowError {

		int colon = column.indexOf(':');
		String path = column.substring(colon + 1);
		String targetName = colon > 0 ? column.substring(0, colon)
				: reference.referenceTo != null ? reference.referenceTo.get(0) : null;
		Org.SObjectDef target = targetName != null ? org.getObject(targetName) : null;
		Org.FieldDef key = target != null ? target.getField(path.substring(path.indexOf('.') + 1)) : null;
		if (key == null || !(key.externalId || "id".equals(key.type))) {
			throw new RowError("INVALID_FIELD", "Invalid foreign key relationship or external id field: " + column,
					column);
		}
		List<String> ids = lookup(target, key, value);
		if (ids.size() != 1) {
			throw new RowError("INVALID_FIELD", (ids.isEmpty() ? "Foreign key external ID: " + value + " not found"
					: "More than 1 record found for external id: " + value) + " for field " + key.name
					+ " in entity " + target.name, column);
		}
		return ids.get(0);
	}

	/** The ids of the live records whose field holds a value (case-insensitive). */
	private List<String> lookup(Org.SObjectDef def, Org.FieldDef key, String value) {

		List<String> ids = new ArrayList<String>();
		for (Map<String, String> record : table(def).values()) {
			String v = record.get(key.name);
			boolean same = "id".equals(key.type)
					? v != null && value.length() >= 15 && v.startsWith(value.substring(0, 15))
					: value.equalsIgnoreCase(v);
			if (same && !"true".equals(record.get("IsDeleted"))) {
				ids.add(record.get("Id"));
			}
		}
		return ids;
	}

	/** The live record of an id of the object. */
	private Map<String, String> find(Org.SObjectDef def, String id) throws RowError {

		if ((id.length() != 15 && id.length() != 18) || !id.matches("[0-9A-Za-z]+")) {
			throw new RowError("MALFORMED_ID", "bad id " + id, "Id");
		}
		if (!id.startsWith(def.keyPrefix)) {
			throw new RowError("MALFORMED_ID", def.label + " ID: id value of incorrect type: " + id, "Id");
		}
		Map<String, String> record = table(def).get(id.substring(0, 15));
		if (record == null) {
			throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id");
		}
		if ("true".equals(record.get("IsDeleted"))) {
			throw new RowError("ENTITY_IS_DELETED", "entity is deleted");
		}
		return record;
	}

	private String create(Org.SObjectDef def, Map<String, String> values) throws RowError {

		// Only booleans (false) and default picklist values are filled in before the row's values
		// are applied. Salesforce also sets fields from their default value formulas.
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (Org.FieldDef field : def.fields) {
			if ("boolean".equals(field.type)) {
				record.put(field.name, "false");
			}
			for (Org.PicklistValueDef v : field.values) {
				if (v.isDefault && !values.containsKey(field.name)) {
					record.put(field.name, v.value);
				}
			}
		}
		record.putAll(values);
		String id = newId(def.keyPrefix);
		String now = timestamp(new Date());
		record.put("Id", id);
		// Only CreatedDate and LastModifiedDate are stamped, and only when the object defines
		// them. Salesforce also sets CreatedById, LastModifiedById and SystemModstamp on every
		// record.
		stamp(def, record, "CreatedDate", now);
		stamp(def, record, "LastModifiedDate", now);
		// Only the required fields and unique values are checked before the record is stored.
		// Salesforce also runs validation rules, triggers, duplicate rules and other automation on
		// each row, and none of them run in this stub.
		checkRecord(def, record, id);
		table(def).put(id.substring(0, 15), record);
		return id;
	}

	private String change(Org.SObjectDef def, Map<String, String> record, Map<String, String> values)
			throws RowError {

		Map<String, String> changed = new LinkedHashMap<String, String>(record);
		changed.putAll(values);
		stamp(def, changed, "LastModifiedDate", timestamp(new Date()));
		checkRecord(def, changed, record.get("Id"));
		record.putAll(changed);
		return record.get("Id");
	}

	private static void stamp(Org.SObjectDef def, Map<String, String> record, String field, String value) {

		if (def.getField(field) != null) {
			record.put(field, value);
		}
	}

	/** Checks the rules over the whole record: required fields, unique values. */
	private void checkRecord(Org.SObjectDef def, Map<String, String> record, String id) throws RowError {

		List<String> missing = new ArrayList<String>();
		for (Org.FieldDef field : def.fields) {
			if (field.required && record.get(field.name) == null) {
				missing.add(field.name);
			}
		}
		if (!missing.isEmpty()) {
			String[] names = missing.toArray(new String[0]);
			throw new RowError("REQUIRED_FIELD_MISSING", "Required fields are missing: [" + join(names) + "]", names);
		}
		for (Org.FieldDef field : def.fields) {
			String value = record.get(field.name);
			if (field.unique && value != null) {
				for (String other : lookup(def, field, value)) {
					if (!other.equals(id)) {
						throw new RowError("DUPLICATE_VALUE", "duplicate value found: " + field.name
								+ " duplicates value on record with id: " + other);
					}
				}
			}
		}
	}

	/**
	 * A new 18-character id: key prefix, a running number, the case checksum. Also for the bulk
	 * APIs' own ids (job {@code 750}, batch {@code 751}, result {@code 752}).
	 *
	 * @param keyPrefix the 3-character key prefix
	 * @return the id
	 */
	String newId(String keyPrefix) {

		StringBuilder id = new StringBuilder(keyPrefix).append(org.id, 3, 5).append("0000");
		StringBuilder number = new StringBuilder();
		synchronized (org) {
			for (long n = ++lastNumber; number.length() < 6; n /= 62) {
				number.insert(0, BASE62.charAt((int) (n % 62)));
			}
		}
		id.append(number);
		for (int chunk = 0; chunk < 3; chunk++) {
			int bits = 0;
			for (int i = 0; i < 5; i++) {
				if (Character.isUpperCase(id.charAt(chunk * 5 + i))) {
					bits |= 1 << i;
				}
			}
			id.append(CHECKSUM_CHARS.charAt(bits));
		}
		return id.toString();
	}

	/** The field a query path {@code Field} or {@code Rel.Field} ends at. */
	private Org.FieldDef path(Org.SObjectDef def, String path) throws QueryException {

		int dot = path.indexOf('.');
		Org.SObjectDef target = def;
		if (dot > 0) {
			target = null;
			for (Org.FieldDef field : def.fields) {
				if (path.substring(0, dot).equalsIgnoreCase(field.relationshipName) && field.referenceTo != null) {
					target = org.getObject(field.referenceTo.get(0));
				}
			}
		}
		Org.FieldDef field = target != null ? target.getField(path.substring(dot + 1)) : null;
		if (field == null) {
			throw new QueryException("INVALID_FIELD", "No such column '" + path + "' on entity '" + def.name + "'. If "
					+ "you are attempting to use a custom field, be sure to append the '__c' after the custom field "
					+ "name. Please reference your WSDL or the describe call for the appropriate names.");
		}
		return field;
	}

	/** A record's value of a query path. */
	private String value(Org.SObjectDef def, Map<String, String> record, String path) {

		int dot = path.indexOf('.');
		if (dot < 0) {
			return record.get(def.getField(path).name);
		}
		for (Org.FieldDef field : def.fields) {
			if (path.substring(0, dot).equalsIgnoreCase(field.relationshipName) && field.referenceTo != null) {
				Org.SObjectDef target = org.getObject(field.referenceTo.get(0));
				String id = record.get(field.name);
				Map<String, String> parent = id != null ? table(target).get(id.substring(0, 15)) : null;
				return parent != null ? parent.get(target.getField(path.substring(dot + 1)).name) : null;
			}
		}
		return null;
	}

	private boolean matches(Org.SObjectDef def, Map<String, String> record, List<String[]> conditions) {

		for (String[] condition : conditions) {
			String value = value(def, record, condition[0]);
			boolean equal = value == null || condition[2] == null ? value == condition[2]
					: value.equalsIgnoreCase(condition[2]) || numberEquals(value, condition[2]);
			if (equal != "=".equals(condition[1])) {
				return false;
			}
		}
		return true;
	}

	private static boolean numberEquals(String a, String b) {

		try {
			return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The text of a WHERE literal; null for {@code null}. */
	private static String literal(String token) {

		if (token.startsWith("'")) {
			return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
		}
		return "null".equalsIgnoreCase(token) ? null : token;
	}

	private static SimpleDateFormat day() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	private static Date datetime(String text) throws Exception {

		String t = text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(t);
			} catch (java.text.ParseException e) {
				// the next pattern
			}
		}
		throw new IllegalArgumentException(text);
	}

	private static String timestamp(Date date) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}

	private static boolean isBlank(String text) {

		return text == null || text.isEmpty();
	}

	private static String join(String[] names) {

		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() > 0 ? "," : "").append(name);
		}
		return sb.toString();
	}
}
