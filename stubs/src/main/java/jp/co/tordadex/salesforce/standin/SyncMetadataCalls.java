/*
 * Stand-in for Salesforce (not Salesforce): the synchronous metadata calls (API 31.0 and later)
 * of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code readMetadata} (CustomField, CustomLabel, Translations; a name the org lacks is a nil
 * record), {@code createMetadata} (PicklistValue), {@code updateMetadata} (CustomField, RecordType,
 * CustomObjectTranslation), {@code deleteMetadata} (PicklistValue) and {@code renameMetadata}
 * (PicklistValue; CustomField to its own name, which changes nothing). Each change is applied to
 * the org; a component the org refuses gets an unsuccessful result with the error.
 */
final class SyncMetadataCalls {

	static final List<String> OPERATIONS = Arrays.asList("readMetadata", "createMetadata", "updateMetadata",
			"deleteMetadata", "renameMetadata");

	private SyncMetadataCalls() {
	}

	static Object call(Org org, String operation, Object request, Beans beans) throws SoapHandler.Fault {

		if ("readMetadata".equals(operation)) {
			return readMetadata(org, request, beans);
		}
		if ("deleteMetadata".equals(operation)) {
			String type = (String) Beans.get(request, "type");
			List<Object> results = new ArrayList<Object>();
			for (String fullName : (String[]) Beans.get(request, "fullNames")) {
				try {
					// Only picklist values are deleted here. Any other type, which Salesforce's
					// deleteMetadata would delete, gets an unsuccessful result for each name.
					checkType("PicklistValue", type);
					OrgMetadata.deletePicklistValue(org, fullName);
				} catch (OrgMetadata.Failure failure) {
					results.add(result(beans, "DeleteResult", fullName, failure));
					continue;
				}
				results.add(result(beans, "DeleteResult", fullName, null));
			}
			return results;
		}
		if ("renameMetadata".equals(operation)) {
			String type = (String) Beans.get(request, "type");
			String oldFullName = (String) Beans.get(request, "oldFullName");
			String newFullName = (String) Beans.get(request, "newFullName");
			try {
				if ("CustomField".equals(type) && oldFullName != null && oldFullName.equals(newFullName)) {
					if (OrgMetadata.field(org, oldFullName) == null) {
						throw new OrgMetadata.Failure("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomField named "
								+ oldFullName + " found");
					}
				} else {
					checkType("PicklistValue", type);
					OrgMetadata.renamePicklistValue(org, oldFullName, newFullName);
				}
			} catch (OrgMetadata.Failure failure) {
				return result(beans, "SaveResult", newFullName, failure);
			}
			return result(beans, "SaveResult", newFullName, null);
		}
		List<Object> results = new ArrayList<Object>();
		for (Object metadata : (Object[]) Beans.get(request, "metadata")) {
			String type = metadata.getClass().getSimpleName();
			String fullName = (String) Beans.get(metadata, "fullName");
			try {
				if ("createMetadata".equals(operation)) {
					checkType("PicklistValue", type);
					OrgMetadata.createPicklistValue(org, metadata);
				} else if ("CustomField".equals(type)) {
					OrgMetadata.updateCustomField(org, metadata);
				} else if ("RecordType".equals(type)) {
					OrgMetadata.updateRecordType(org, metadata);
				} else {
					checkType("CustomObjectTranslation", type);
					OrgMetadata.updateObjectTranslation(org, metadata);
				}
			} catch (OrgMetadata.Failure failure) {
				results.add(result(beans, "SaveResult", fullName, failure));
				continue;
			}
			results.add(result(beans, "SaveResult", fullName, null));
		}
		return results;
	}

	private static Object readMetadata(Org org, Object request, Beans beans) throws SoapHandler.Fault {

		String type = (String) Beans.get(request, "type");
		List<Object> records = new ArrayList<Object>();
		for (String fullName : (String[]) Beans.get(request, "fullNames")) {
			if ("CustomField".equals(type)) {
				Org.FieldDef field = OrgMetadata.field(org, fullName);
				records.add(field != null ? OrgMetadata.customField(beans, field, fullName) : null);
			} else if ("CustomLabel".equals(type)) {
				records.add(OrgMetadata.customLabel(beans, org, fullName));
			} else if ("Translations".equals(type)) {
				records.add(OrgMetadata.translations(beans, org, fullName));
			} else {
				// Salesforce's readMetadata takes many more types. Here any other type faults the
				// whole call.
				throw new SoapHandler.Fault("INVALID_TYPE", "The stand-in does not read " + type, null);
			}
		}
		return beans.create("ReadResult", "records", records);
	}

	private static void checkType(String expected, String type) throws OrgMetadata.Failure {

		if (!expected.equals(type)) {
			throw new OrgMetadata.Failure("INVALID_TYPE", "The stand-in does not take " + type + " here");
		}
	}

	private static Object result(Beans beans, String type, String fullName, Object failure) {

		List<Object> errors = new ArrayList<Object>();
		if (failure instanceof OrgMetadata.Failure) {
			errors.add(beans.create("Error",
					"message", ((OrgMetadata.Failure) failure).getMessage(),
					"statusCode", ((OrgMetadata.Failure) failure).statusCode));
		}
		return beans.create(type,
				"errors", errors,
				"fullName", fullName,
				"success", errors.isEmpty());
	}
}
