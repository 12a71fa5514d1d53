/*
 * Stand-in for Salesforce (not Salesforce): the SOAP metadata API of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sforce.ws.bind.TypeMapper;

/**
 * The SOAP metadata API, {@code /services/Soap/m/<version>}: {@code listMetadata} (CustomObject),
 * {@code retrieve} of CustomObject members and {@code checkRetrieveStatus} with the zip built from
 * the org, the 34.0 calls of {@link SyncMetadataCalls} and the 23.0/29.0 ones of
 * {@link AsyncMetadataCalls}. Its faults carry no detail.<br>
 * Versions 23.0 and 29.0 answer with the relocated 22.0 and 29.0 classes ({@code .v230},
 * {@code .v290}), all others with the 35.0 classes.
 */
final class MetadataHandler extends SoapHandler {

	static final String PATH = "/services/Soap/m/";

	static final String NAMESPACE = "http://soap.sforce.com/2006/04/metadata";

	/** The CustomObject members of each retrieve, by its id. */
	private final Map<String, List<String>> retrieves = new HashMap<String, List<String>>();

	private final AsyncMetadataCalls asyncCalls = new AsyncMetadataCalls();

	MetadataHandler(SalesforceStandin standin) {

		super(standin, PATH, NAMESPACE);
	}

	@Override
	String packageName(String version) {

		if ("23.0".equals(version)) {
			return "com.sforce.soap.metadata.v230";
		}
		if ("29.0".equals(version)) {
			return "com.sforce.soap.metadata.v290";
		}
		return "com.sforce.soap.metadata";
	}

	@Override
	TypeMapper typeMapper(String version) {

		TypeMapper mapper = new TypeMapper();
		if ("23.0".equals(version) || "29.0".equals(version)) {
			mapper.setPackagePrefix("v" + version.replace(".", ""));
		}
		return mapper;
	}

	@Override
	String faultNamespace() {

		return NAMESPACE;
	}

	@Override
	boolean faultDetail() {

		return false;
	}

	@Override
	Object call(String version, String operation, Object request, Beans beans) throws Fault {

		if ("listMetadata".equals(operation)) {
			return listMetadata(request, beans);
		}
		if ("retrieve".equals(operation)) {
			return retrieve(request, beans);
		}
		if ("checkRetrieveStatus".equals(operation)) {
			return checkRetrieveStatus(request, beans);
		}
		if (AsyncMetadataCalls.OPERATIONS.contains(operation)) {
			return asyncCalls.call(standin.getOrg(), operation, request, beans, retrieves.keySet());
		}
		if (SyncMetadataCalls.OPERATIONS.contains(operation)) {
			return SyncMetadataCalls.call(standin.getOrg(), operation, request, beans);
		}
		throw new Fault("UNKNOWN_EXCEPTION", "The stand-in does not answer " + operation, null);
	}

	/** The org's objects for a CustomObject query, nothing for other types. */
	private Object listMetadata(Object request, Beans beans) {

		Org org = standin.getOrg();
		List<Object> properties = new ArrayList<Object>();
		for (Object query : (Object[]) Beans.get(request, "queries")) {
			if (!"CustomObject".equals(Beans.get(query, "type"))) {
				continue;
			}
			for (Org.SObjectDef object : org.objects) {
				properties.add(fileProperties(beans, org, object));
			}
		}
		return properties;
	}

	private static Object fileProperties(Beans beans, Org org, Org.SObjectDef object) {

		// Both dates are the time of the call, so they change on every listing, whereas Salesforce
		// reports when the object was created and last changed.
		Calendar created = Calendar.getInstance();
		return beans.create("FileProperties",
				"createdById", org.user.id,
				"createdByName", org.user.fullName,
				"createdDate", created,
				"fileName", "objects/" + object.name + ".object",
				"fullName", object.name,
				"id", object.isCustom() ? "01I" + object.keyPrefix + "000000Obj" : "",
				"lastModifiedById", org.user.id,
				"lastModifiedByName", org.user.fullName,
				"lastModifiedDate", created,
				"type", "CustomObject");
	}

	/** Takes the CustomObject members and answers with a queued retrieve. */
	private Object retrieve(Object request, Beans beans) {

		List<String> members = new ArrayList<String>();
		Object unpackaged = Beans.get(Beans.get(request, "retrieveRequest"), "unpackaged");
		for (Object types : unpackaged != null ? (Object[]) Beans.get(unpackaged, "types") : new Object[0]) {
			// Only CustomObject members are kept, and they are taken literally: a wildcard member
			// finds no object at status time and is dropped. Salesforce expands the wildcard and
			// also retrieves the other listed types.
			if ("CustomObject".equals(Beans.get(types, "name"))) {
				members.addAll(Arrays.asList((String[]) Beans.get(types, "members")));
			}
		}
		String id = String.format("09S5j%010dAAJ", retrieves.size() + 1);
		retrieves.put(id, members);
		return beans.create("AsyncResult",
				"done", false,
				"id", id,
				"state", "Queued");
	}

	/**
	 * A retrieve is done at its first status check. The zip comes unless {@code includeZip} is false
	 * (34.0 and later); the result fields a version lacks are left out.
	 */
	private Object checkRetrieveStatus(Object request, Beans beans) throws Fault {

		String id = (String) Beans.get(request, "asyncProcessId");
		List<String> members = retrieves.get(id);
		if (members == null) {
			throw new Fault("INVALID_ID_FIELD", "Invalid or unknown retrieve id: " + id, null);
		}
		boolean includeZip = !hasIncludeZip(request) || Boolean.TRUE.equals(Beans.get(request, "includeZip"));
		Org org = standin.getOrg();
		List<Object> properties = new ArrayList<Object>();
		for (String member : members) {
			Org.SObjectDef object = org.getObject(member);
			if (object != null) {
				properties.add(fileProperties(beans, org, object));
			}
		}
		byte[] zip;
		try {
			zip = includeZip ? OrgMetadata.retrieveZip(org, members) : null;
		} catch (IOException e) {
			throw new Fault("UNKNOWN_EXCEPTION", String.valueOf(e), null);
		}
		return beans.create("RetrieveResult",
				"done", true,
				"fileProperties", properties,
				"id", id,
				"messages", new ArrayList<Object>(),
				"status", "Succeeded",
				"success", true,
				"zipFile", zip);
	}

	private static boolean hasIncludeZip(Object request) {

		try {
			Beans.get(request, "includeZip");
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
