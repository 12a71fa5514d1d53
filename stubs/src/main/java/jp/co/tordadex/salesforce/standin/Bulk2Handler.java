/*
 * Stand-in for Salesforce (not Salesforce): Bulk API 2.0 of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sforce.async.CSVReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Bulk API 2.0, {@code /services/data/v<version>/jobs/...}, CSV with comma delimiters:
 * <pre>
 * POST  jobs/ingest                    create an ingest job: JSON (state Open, contentUrl), or
 *                                      multipart/form-data with the parts job (JSON) and content
 *                                      (CSV), which uploads and closes it at once (UploadComplete)
 * PUT   jobs/ingest/ID/batches         upload the job's CSV (the job's contentUrl)
 * PATCH jobs/ingest/ID                 {"state":"UploadComplete"}: close the job, which runs it
 * GET   jobs/ingest/ID                 the job's info with its counts
 * GET   jobs/ingest/ID/successfulResults  CSV sf__Id,sf__Created,the uploaded columns
 * GET   jobs/ingest/ID/failedResults      CSV sf__Id,sf__Error,the uploaded columns
 * POST  jobs/query                     create a query job (JSON), which runs the query
 * GET   jobs/query/ID                  the query job's info
 * GET   jobs/query/ID/results[?locator=L]  a page of the selected rows as CSV, with the next page's
 *                                      locator in the Sforce-Locator header (null on the last)
 * </pre>
 * A closed ingest job applies its rows to the org's records and is JobComplete when its info next
 * comes back, or Failed if its CSV can't be read (the rows then have no result). Requests and
 * answers are JSON read and written with org.json; an error is
 * {@code [{"errorCode":"...","message":"..."}]}, HTTP 401 for an invalid session, else 400 or 404.
 */
final class Bulk2Handler implements HttpHandler {

	static final String PATH = "/services/data/";

	/** The most rows a page of query results holds. */
	static final int PAGE_ROWS = 200;

	private static final Pattern URL = Pattern.compile("v(\\d+\\.\\d)/jobs/(ingest|query)(?:/([^/]+)(?:/([^/]+))?)?");

	private static final Pattern BOUNDARY = Pattern.compile(";\\s*boundary=\"?([^\";]+)\"?");

	private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"([^\"]*)\"");

	private final SalesforceStandin standin;

	/** The jobs by id, ingest and query. */
	private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

	private static final class Job {
		final JSONObject info;
		/** The uploaded CSV of an ingest job. */
		byte[] data;
		/** The header of the uploaded CSV, then one line per row: its result and its values. */
		List<String> header;
		final List<Records.Result> results = new ArrayList<Records.Result>();
		final List<List<String>> rows = new ArrayList<List<String>>();
		/** The selected rows of a query job. */
		Records.Query query;

		Job(JSONObject info) {
			this.info = info;
		}
	}

	/** An error to answer with. */
	private static final class Refusal extends Exception {

		private static final long serialVersionUID = 1L;

		final int status;

		final String code;

		Refusal(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	Bulk2Handler(SalesforceStandin standin) {

		this.standin = standin;
	}

	public void handle(HttpExchange exchange) throws IOException {

		String method = exchange.getRequestMethod();
		int status = 200;
		String contentType = "application/json;charset=UTF-8";
		byte[] response;
		try {
			InputStream in = SalesforceStandin.body(exchange);
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// Only the Bearer scheme passes here, while Salesforce also takes the session id after
			// the OAuth scheme.
			if (authorization == null || !authorization.startsWith("Bearer ")
					|| !standin.isSession(authorization.substring("Bearer ".length()))) {
				throw new Refusal(401, "INVALID_SESSION_ID", "Session expired or invalid");
			}
			Matcher url = URL.matcher(exchange.getRequestURI().getPath().substring(PATH.length()));
			if (!url.matches() || Double.parseDouble(url.group(1)) < ("query".equals(url.group(2)) ? 47.0 : 41.0)) {
				throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
			}
			boolean ingest = "ingest".equals(url.group(2));
			String id = url.group(3);
			String part = url.group(4);
			byte[] body = SalesforceStandin.readAll(in);
			synchronized (standin.getOrg()) {
				if (id == null && "POST".equals(method)) {
					String type = exchange.getRequestHeaders().getFirst("Content-Type");
					JSONObject info = ingest ? createIngestJob(url.group(1), type, body)
							: createQueryJob(url.group(1), json(body));
					response = info.toString().getBytes(StandardCharsets.UTF_8);
				} else if (id != null && part == null && "GET".equals(method)) {
					response = job(id, ingest).info.toString().getBytes(StandardCharsets.UTF_8);
				} else if (ingest && id != null && part == null && "PATCH".equals(method)) {
					response = closeJob(job(id, true), json(body)).info.toString().getBytes(StandardCharsets.UTF_8);
				} else if (ingest && "batches".equals(part) && "PUT".equals(method)) {
					upload(job(id, true), body);
					status = 201;
					response = new byte[0];
				} else if (ingest && ("successfulResults".equals(part) || "failedResults".equals(part))
						&& "GET".equals(method)) {
					contentType = "text/csv";
					response = results(job(id, true), "successfulResults".equals(part));
				} else if (!ingest && "results".equals(part) && "GET".equals(method)) {
					contentType = "text/csv";
					String locator = parameter(exchange.getRequestURI().getRawQuery(), "locator");
					int from = locator == null ? 0 : offset(locator);
					Job job = job(id, false);
					if (!"JobComplete".equals(job.info.getString("state"))) {
						throw new Refusal(400, "INVALIDJOBSTATE", "Job " + id + " is not complete: "
								+ job.info.getString("state"));
					}
					// A page holds at most PAGE_ROWS rows, and a maxRecords parameter is ignored
					// in this stub, unlike Salesforce, which honors maxRecords on this call.
					int to = Math.min(from + PAGE_ROWS, job.query.rows.size());
					response = page(job.query, from, to);
					exchange.getResponseHeaders().set("Sforce-NumberOfRecords", String.valueOf(to - from));
					exchange.getResponseHeaders().set("Sforce-Locator", to < job.query.rows.size()
							? Base64.getEncoder().withoutPadding().encodeToString(String.valueOf(to)
									.getBytes(StandardCharsets.UTF_8)) : "null");
				} else {
					// Every other route answers 404 in this stub. Salesforce serves several of
					// them, among them GET jobs/ingest/ID/unprocessedrecords, DELETE of a job, and
					// the job lists at GET jobs/ingest and GET jobs/query.
					throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
				}
			}
		} catch (Refusal e) {
			status = e.status;
			response = error(e.code, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			response = error("UNKNOWN_EXCEPTION", String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response);
		out.close();
	}

	/**
	 * Creates an ingest job from JSON, or from a multipart form with its CSV, which closes it.
	 */
	private JSONObject createIngestJob(String version, String contentType, byte[] body) throws Refusal {

		Matcher boundary = BOUNDARY.matcher(contentType != null ? contentType : "");
		boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
		JSONObject request;
		byte[] content = null;
		if (multipart) {
			if (!boundary.find()) {
				throw new Refusal(400, "INVALIDJOB", "The multipart request has no boundary");
			}
			Map<String, byte[]> parts = parts(body, boundary.group(1));
			if (!parts.containsKey("job") || !parts.containsKey("content")) {
				throw new Refusal(400, "INVALIDJOB", "A multipart request needs the parts job and content, got "
						+ parts.keySet());
			}
			request = json(parts.get("job"));
			content = parts.get("content");
		} else {
			request = json(body);
		}
		String operation = request.optString("operation", "");
		if (!operation.matches("insert|update|upsert|delete|hardDelete")) {
			throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid operation: " + operation);
		}
		Org.SObjectDef object = standin.getOrg().getObject(request.optString("object", ""));
		if (object == null) {
			throw new Refusal(400, "INVALIDJOB", "InvalidJob : Unable to find object: " + request.optString("object"));
		}
		checkFormat(request);
		String externalId = request.optString("externalIdFieldName", "");
		if ("upsert".equals(operation)) {
			Org.FieldDef field = object.getField(externalId);
			if (externalId.isEmpty()) {
				throw new Refusal(400, "INVALIDJOB", "InvalidJob : External ID was blank for " + object.name
						+ ". An External ID must be specified for upsert.");
			}
			if (field == null || !(field.externalId || "id".equals(field.type))) {
				throw new Refusal(400, "INVALIDJOB", "InvalidJob : Field name provided, " + externalId
						+ " is not an External ID or indexed field for " + object.name);
			}
			externalId = field.name;
		}
		String id = standin.getOrg().records.newId("750");
		JSONObject info = info(id, operation, object.name, version, "V2Ingest");
		if ("upsert".equals(operation)) {
			info.put("externalIdFieldName", externalId);
		}
		info.put("contentUrl", "services/data/v" + version + "/jobs/ingest/" + id + "/batches");
		info.put("numberRecordsProcessed", 0);
		info.put("numberRecordsFailed", 0);
		Job job = new Job(info);
		jobs.put(id, job);
		if (multipart) {
			upload(job, content);
			closeJob(job, new JSONObject().put("state", "UploadComplete"));
			// the answer to the create call shows the state the upload left, not the run's
			JSONObject answer = new JSONObject(info.toString()).put("state", "UploadComplete");
			answer.remove("numberRecordsProcessed");
			answer.remove("numberRecordsFailed");
			answer.remove("errorMessage");
			return answer;
		}
		return info;
	}

	/** Creates a query job and runs its query. */
	private JSONObject createQueryJob(String version, JSONObject request) throws Refusal {

		String operation = request.optString("operation", "");
		// Only query is taken in this stub, while Salesforce also takes queryAll, which adds
		// deleted and archived records.
		if (!"query".equals(operation)) {
			throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid operation: " + operation);
		}
		checkFormat(request);
		Records.Query query;
		try {
			query = standin.getOrg().records.query(request.optString("query", ""));
		} catch (Records.QueryException e) {
			throw new Refusal(400, e.code, e.getMessage());
		}
		String id = standin.getOrg().records.newId("750");
		JSONObject info = info(id, operation, query.object, version, "V2Query");
		// The stub runs the query while it creates the job, so the answer to the create call
		// already says JobComplete. Salesforce answers a new query job as UploadComplete and runs
		// it afterwards.
		info.put("state", "JobComplete");
		info.put("numberRecordsProcessed", query.rows.size());
		Job job = new Job(info);
		job.query = query;
		jobs.put(id, job);
		return info;
	}

	private JSONObject info(String id, String operation, String object, String version, String jobType) {

		String now = now();
		JSONObject info = new JSONObject();
		info.put("id", id);
		info.put("operation", operation);
		info.put("object", object);
		info.put("createdById", standin.getOrg().user.id);
		info.put("createdDate", now);
		info.put("systemModstamp", now);
		info.put("state", "Open");
		info.put("concurrencyMode", "Parallel");
		info.put("contentType", "CSV");
		info.put("apiVersion", Double.parseDouble(version));
		info.put("jobType", jobType);
		// LF is written whatever lineEnding the request named, and every result CSV ends its lines
		// with LF. Salesforce reports the job's CRLF when the request asked for it, and uses it.
		info.put("lineEnding", "LF");
		info.put("columnDelimiter", "COMMA");
		info.put("retries", 0);
		info.put("totalProcessingTime", 0);
		return info;
	}

	/** The stand-in reads CSV with comma delimiters only. */
	private static void checkFormat(JSONObject request) throws Refusal {

		if (!"CSV".equals(request.optString("contentType", "CSV"))) {
			throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid contentType: " + request.optString("contentType"));
		}
		if (!request.optString("lineEnding", "LF").matches("LF|CRLF")) {
			throw new Refusal(400, "INVALIDJOB", "InvalidJob : Invalid lineEnding: " + request.optString("lineEnding"));
		}
		// Salesforce also takes BACKQUOTE, CARET, PIPE, SEMICOLON and TAB as the column delimiter,
		// while this stub refuses every delimiter but COMMA with a 400.
		if (!"COMMA".equals(request.optString("columnDelimiter", "COMMA"))) {
			throw new Refusal(400, "INVALIDJOB", "The stand-in reads comma delimited CSV only: "
					+ request.optString("columnDelimiter"));
		}
	}

	private static void upload(Job job, byte[] data) throws Refusal {

		if (!"Open".equals(job.info.getString("state")) || job.data != null) {
			throw new Refusal(400, "INVALIDJOBSTATE", "Job " + job.info.getString("id") + " is not open for upload: "
					+ job.info.getString("state") + (job.data != null ? ", data already uploaded" : ""));
		}
		job.data = data;
	}

	/** Closes an ingest job with UploadComplete and runs its rows. */
	private Job closeJob(Job job, JSONObject request) throws Refusal {

		// Salesforce also lets a PATCH with the state Aborted end an open job, which this stub
		// refuses with a 400.
		if (!"UploadComplete".equals(request.optString("state"))) {
			throw new Refusal(400, "INVALIDJOBSTATE", "Invalid state: " + request.optString("state"));
		}
		if (!"Open".equals(job.info.getString("state"))) {
			throw new Refusal(400, "INVALIDJOBSTATE", "Unable to change the state of job "
					+ job.info.getString("id") + " from " + job.info.getString("state") + " to UploadComplete");
		}
		long start = System.currentTimeMillis();
		try {
			// The rows are applied while the PATCH is handled, so the answer to the PATCH already
			// shows JobComplete or Failed with the final counts. Salesforce answers the PATCH with
			// UploadComplete and processes the job afterwards.
			run(job);
			job.info.put("state", "JobComplete");
		} catch (Refusal e) {
			job.info.put("state", "Failed");
			job.info.put("errorMessage", e.getMessage());
		}
		job.info.put("systemModstamp", now());
		job.info.put("totalProcessingTime", System.currentTimeMillis() - start);
		return job;
	}

	/** Applies an ingest job's CSV row by row. */
	private void run(Job job) throws Refusal {

		if (job.data == null || job.data.length == 0) {
			throw new Refusal(400, "INVALIDBATCH", "InvalidBatch : No data uploaded for the job");
		}
		List<List<String>> lines = new ArrayList<List<String>>();
		try {
			CSVReader reader = new CSVReader(new ByteArrayInputStream(job.data), "UTF-8");
			for (List<String> line = reader.nextRecord(); line != null; line = reader.nextRecord()) {
				lines.add(line);
			}
		} catch (IOException e) {
			throw new Refusal(400, "INVALIDBATCH", "InvalidBatch : Failed to read the CSV: " + e.getMessage());
		}
		Org.SObjectDef object = standin.getOrg().getObject(job.info.getString("object"));
		List<String> header = lines.get(0);
		for (String column : header) {
			if (column.trim().isEmpty() || (column.indexOf('.') < 0 && object.getField(column.trim()) == null)) {
				throw new Refusal(400, "INVALIDBATCH", "InvalidBatch : Field name not found : " + column);
			}
		}
		String operation = job.info.getString("operation");
		String externalId = job.info.optString("externalIdFieldName", null);
		int failed = 0;
		for (List<String> values : lines.subList(1, lines.size())) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.size(); i++) {
				row.put(header.get(i), i < values.size() ? values.get(i) : null);
			}
			Records.Result result = standin.getOrg().records.apply(operation, object.name, externalId, row);
			job.results.add(result);
			job.rows.add(values);
			failed += result.success ? 0 : 1;
		}
		job.header = header;
		job.info.put("numberRecordsProcessed", lines.size() - 1);
		job.info.put("numberRecordsFailed", failed);
	}

	/** The successful or failed rows of a finished ingest job, with the uploaded columns. */
	private static byte[] results(Job job, boolean successful) throws Refusal {

		String state = job.info.getString("state");
		if (!"JobComplete".equals(state) && !"Failed".equals(state)) {
			throw new Refusal(400, "INVALIDJOBSTATE", "Job " + job.info.getString("id") + " is not finished: " + state);
		}
		StringBuilder csv = new StringBuilder(successful ? "\"sf__Id\",\"sf__Created\"" : "\"sf__Id\",\"sf__Error\"");
		for (String column : job.header != null ? job.header : new ArrayList<String>()) {
			csv.append(',').append(quote(column));
		}
		csv.append('\n');
		for (int r = 0; r < job.results.size(); r++) {
			Records.Result result = job.results.get(r);
			if (result.success != successful) {
				continue;
			}
			csv.append(quote(result.id)).append(',')
					.append(quote(successful ? String.valueOf(result.created) : result.error));
			for (String value : job.rows.get(r)) {
				csv.append(',').append(quote(value));
			}
			csv.append('\n');
		}
		return csv.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The rows of a query from one index to another as CSV, with a header. */
	private static byte[] page(Records.Query query, int from, int to) {

		StringBuilder csv = new StringBuilder();
		List<List<String>> lines = new ArrayList<List<String>>();
		lines.add(query.fields);
		lines.addAll(query.rows.subList(from, to));
		for (List<String> line : lines) {
			for (int i = 0; i < line.size(); i++) {
				csv.append(i > 0 ? "," : "").append(line.get(i) == null ? "" : quote(line.get(i)));
			}
			csv.append('\n');
		}
		return csv.toString().getBytes(StandardCharsets.UTF_8);
	}

	private Job job(String id, boolean ingest) throws Refusal {

		Job job = jobs.get(id);
		if (job == null || ingest != "V2Ingest".equals(job.info.getString("jobType"))) {
			throw new Refusal(404, "NOT_FOUND", "The requested resource does not exist");
		}
		return job;
	}

	private static int offset(String locator) throws Refusal {

		try {
			return Integer.parseInt(new String(Base64.getDecoder().decode(locator), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new Refusal(400, "INVALIDLOCATOR", "Invalid locator: " + locator);
		}
	}

	private static String parameter(String query, String name) {

		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> parts(byte[] body, String boundary) {

		// ISO-8859-1 keeps every byte as one character, so the parts come back byte for byte
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String[] sections = text.split(Pattern.quote("--" + boundary));
		for (int i = 1; i < sections.length; i++) {
			String section = sections[i];
			int headerEnd = section.indexOf("\r\n\r\n");
			if (section.startsWith("--") || headerEnd < 0) {
				continue;
			}
			Matcher name = PART_NAME.matcher(section.substring(0, headerEnd));
			String content = section.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			if (name.find()) {
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static JSONObject json(byte[] body) throws Refusal {

		try {
			return new JSONObject(new String(body, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new Refusal(400, "JSON_PARSER_ERROR", "The request body is no JSON object: " + e.getMessage());
		}
	}

	private static String quote(String text) {

		return text == null ? "\"\"" : "\"" + text.replace("\"", "\"\"") + "\"";
	}

	/** Now as Bulk API 2.0 writes times, e.g. {@code 2020-10-01T09:30:00.000+0000}. */
	private static String now() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	private static byte[] error(String code, String message) {

		JSONObject error = new JSONObject();
		error.put("errorCode", code);
		error.put("message", message);
		return new JSONArray().put(error).toString().getBytes(StandardCharsets.UTF_8);
	}
}
