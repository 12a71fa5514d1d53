/*
 * Stand-in for Salesforce (not Salesforce): the asynchronous metadata calls (API 30.0 and
 * earlier) of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@code create} (PicklistValue), {@code update} (PicklistValue under its current name,
 * CustomField, RecordType) and {@code delete} (PicklistValue) of up to 10 components, each
 * component a request of its own, and {@code checkStatus} of those requests and of retrieves.<br>
 * A request is applied to the org when it comes and answered as queued; its status check tells
 * that it completed, or that it ended in {@code Error} with the status code and message of the
 * rule of the org it broke.
 */
final class AsyncMetadataCalls {

	static final List<String> OPERATIONS = Arrays.asList("create", "update", "delete", "checkStatus");

	/** The most components one create, update or delete call takes. */
	private static final int MAX_COMPONENTS = 10;

	/** The outcome of each request, by its id: null when it completed, else the failure. */
	private final Map<String, OrgMetadata.Failure> requests = new HashMap<String, OrgMetadata.Failure>();

	/**
	 * @param retrieveIds the ids of the retrieves, which a status check finds completed
	 */
	Object call(Org org, String operation, Object request, Beans beans, Set<String> retrieveIds)
			throws SoapHandler.Fault {

		List<Object> results = new ArrayList<Object>();
		if ("checkStatus".equals(operation)) {
			for (String id : (String[]) Beans.get(request, "asyncProcessId")) {
				if (!requests.containsKey(id) && !retrieveIds.contains(id)) {
					throw new SoapHandler.Fault("INVALID_ID_FIELD", "Invalid or unknown asynchronous process id: " + id, null);
				}
				OrgMetadata.Failure failure = requests.get(id);
				results.add(beans.create("AsyncResult",
						"done", true,
						"id", id,
						"message", failure != null ? failure.getMessage() : null,
						"state", failure != null ? "Error" : "Completed",
						"statusCode", failure != null ? failure.statusCode : null));
			}
			return results;
		}
		Object[] components = (Object[]) Beans.get(request, "update".equals(operation) ? "updateMetadata" : "metadata");
		if (components.length > MAX_COMPONENTS) {
			throw new SoapHandler.Fault("EXCEEDED_ID_LIMIT", "record limit reached. cannot submit more than "
					+ MAX_COMPONENTS + " records in this operation", null);
		}
		for (Object component : components) {
			String id = String.format("04s5j%010dAAJ", requests.size() + 1);
			requests.put(id, apply(org, operation, component));
			results.add(beans.create("AsyncResult",
					"done", false,
					"id", id,
					"state", "Queued"));
		}
		return results;
	}

	/**
	 * @return null if the org took the component, else why not
	 */
	private static OrgMetadata.Failure apply(Org org, String operation, Object component) {

		try {
			Object metadata = "update".equals(operation) ? Beans.get(component, "metadata") : component;
			String type = metadata != null ? metadata.getClass().getSimpleName() : null;
			if ("create".equals(operation) && "PicklistValue".equals(type)) {
				OrgMetadata.createPicklistValue(org, metadata);
			} else if ("delete".equals(operation) && "PicklistValue".equals(type)) {
				OrgMetadata.deletePicklistValue(org, (String) Beans.get(metadata, "fullName"));
			} else if ("update".equals(operation) && "PicklistValue".equals(type)) {
				OrgMetadata.updatePicklistValue(org, (String) Beans.get(component, "currentName"), metadata);
			} else if ("update".equals(operation) && "CustomField".equals(type)) {
				OrgMetadata.updateCustomField(org, metadata);
			} else if ("update".equals(operation) && "RecordType".equals(type)) {
				OrgMetadata.updateRecordType(org, metadata);
			} else {
				// Any other type, or a create or delete of a CustomField or RecordType, ends the
				// request in Error with INVALID_TYPE in this stub, while Salesforce applies
				// create, update and delete to many more metadata types.
				throw new OrgMetadata.Failure("INVALID_TYPE", "The stand-in does not " + operation + " " + type);
			}
		} catch (OrgMetadata.Failure failure) {
			return failure;
		}
		return null;
	}
}
