/*
 * Stand-in for Salesforce (not Salesforce): Bulk API 1.0 of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.namespace.QName;

import com.sforce.async.AsyncApiException;
import com.sforce.async.AsyncExceptionCode;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchInfoList;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.CSVReader;
import com.sforce.async.ContentType;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;
import com.sforce.async.QueryResultList;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Bulk API 1.0, {@code /services/async/<version>/job...}, CSV jobs:
 * <pre>
 * POST job                            create a job            (jobInfo)
 * GET  job/ID                         the job                 (jobInfo)
 * POST job/ID                         close or abort the job  (jobInfo with state)
 * POST job/ID/batch                   add a batch: CSV rows, or the SOQL of a query job
 * GET  job/ID/batch                   the job's batches       (batchInfoList)
 * GET  job/ID/batch/ID                one batch               (batchInfo)
 * GET  job/ID/batch/ID/result         the rows' results as CSV (Id,Success,Created,Error, one row per
 *                                     input row, in order); for a query batch the result-list
 * GET  job/ID/batch/ID/result/ID      a query batch's selected rows as CSV
 * </pre>
 * A batch is applied to the org's records as it arrives, so it is Completed (or Failed) when its
 * batchInfo first comes back; the job counts its batches and records. Requests and answers are
 * the {@code com.sforce.async} classes read and written with WSC's XML streams; an error is
 * {@code <error>} with exceptionCode and exceptionMessage, HTTP 400.
 */
final class AsyncHandler implements HttpHandler {

	static final String PATH = "/services/async/";

	static final String NAMESPACE = "http://www.force.com/2009/06/asyncapi/dataload";

	/** The most rows a batch may hold. */
	static final int MAX_BATCH_ROWS = 10000;

	private final SalesforceStandin standin;

	/** The jobs by id, with their batches. */
	private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

	private static final class Job {
		final JobInfo info;
		final Map<String, Batch> batches = new LinkedHashMap<String, Batch>();

		Job(JobInfo info) {
			this.info = info;
		}
	}

	private static final class Batch {
		final BatchInfo info = new BatchInfo();
		/** The result CSV of a DML batch. */
		byte[] result;
		/** The selected rows (CSV) of a query batch, by result id. */
		final Map<String, byte[]> queryResults = new LinkedHashMap<String, byte[]>();
	}

	/** An error to answer with. */
	private static final class Refusal extends Exception {

		private static final long serialVersionUID = 1L;

		final AsyncExceptionCode code;

		Refusal(AsyncExceptionCode code, String message) {
			super(message);
			this.code = code;
		}
	}

	AsyncHandler(SalesforceStandin standin) {

		this.standin = standin;
	}

	public void handle(HttpExchange exchange) throws IOException {

		String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
		boolean post = "POST".equals(exchange.getRequestMethod());
		int status = 200;
		String contentType = "application/xml; charset=UTF-8";
		byte[] response;
		try {
			InputStream in = SalesforceStandin.body(exchange);
			if (!standin.isSession(exchange.getRequestHeaders().getFirst("X-SFDC-Session"))) {
				throw new Refusal(AsyncExceptionCode.InvalidSessionId, "Invalid session id");
			}
			double version = Double.parseDouble(path[0]);
			if (path.length < 2 || !"job".equals(path[1])) {
				throw new Refusal(AsyncExceptionCode.InvalidUrl, "Destination URL not reset. The URL returned from login "
						+ "must be set");
			}
			synchronized (standin.getOrg()) {
				if (path.length == 2 && post) {
					status = 201;
					response = xml("jobInfo", createJob(version, read(new JobInfo(), in)));
				} else if (path.length == 3) {
					Job job = job(path[2]);
					response = xml("jobInfo", post ? updateJob(job, read(new JobInfo(), in)) : job.info);
				} else if (path.length == 4 && "batch".equals(path[3]) && post) {
					status = 201;
					response = xml("batchInfo", createBatch(job(path[2]), SalesforceStandin.readAll(in)));
				} else if (path.length == 4 && "batch".equals(path[3])) {
					List<BatchInfo> infos = new ArrayList<BatchInfo>();
					for (Batch batch : job(path[2]).batches.values()) {
						infos.add(batch.info);
					}
					BatchInfoList list = new BatchInfoList();
					list.setBatchInfo(infos.toArray(new BatchInfo[0]));
					response = xml("batchInfoList", list);
				} else if (path.length == 5 && "batch".equals(path[3])) {
					response = xml("batchInfo", batch(job(path[2]), path[4]).info);
				} else if (path.length == 6 && "result".equals(path[5])) {
					Job job = job(path[2]);
					Batch batch = finished(batch(job, path[4]));
					if (isQuery(job)) {
						QueryResultList list = new QueryResultList();
						list.setResult(batch.queryResults.keySet().toArray(new String[0]));
						response = xml("result-list", list);
					} else {
						contentType = "text/csv; charset=UTF-8";
						response = batch.result;
					}
				} else if (path.length == 7 && "result".equals(path[5])) {
					response = finished(batch(job(path[2]), path[4])).queryResults.get(path[6]);
					if (response == null) {
						throw new Refusal(AsyncExceptionCode.InvalidBatch, "Unable to find result for id: " + path[6]);
					}
					contentType = "text/csv; charset=UTF-8";
				} else {
					// Anything else is refused as an unknown URL. That includes GET
					// job/ID/batch/ID/request, which on Salesforce gives back the content a batch
					// was created with.
					throw new Refusal(AsyncExceptionCode.InvalidUrl, "Unknown URL: " + exchange.getRequestURI());
				}
			}
		} catch (Refusal e) {
			status = 400;
			response = error(e);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			response = error(new Refusal(AsyncExceptionCode.InternalServerError, String.valueOf(e)));
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, response.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response);
		out.close();
	}

	private JobInfo createJob(double version, JobInfo request) throws Refusal {

		OperationEnum operation = request.getOperation();
		Org.SObjectDef object = request.getObject() != null ? standin.getOrg().getObject(request.getObject()) : null;
		if (operation == null) {
			throw new Refusal(AsyncExceptionCode.InvalidJob, "Operation must be specified");
		}
		if (object == null) {
			throw new Refusal(AsyncExceptionCode.InvalidJob, "Unable to find object: " + request.getObject());
		}
		if ((operation == OperationEnum.hardDelete && version < 19.0)
				|| ((operation == OperationEnum.query || operation == OperationEnum.queryAll) && version < 21.0)
				|| operation == OperationEnum.composite) {
			throw new Refusal(AsyncExceptionCode.InvalidJob, "Operation " + operation + " is not supported in version "
					+ version);
		}
		// Only CSV jobs are taken here; Salesforce also takes XML and JSON jobs, which this
		// answers with InvalidJob. A job that names no content type is made a CSV job here.
		if (request.getContentType() != null && request.getContentType() != ContentType.CSV) {
			throw new Refusal(AsyncExceptionCode.InvalidJob, "The stand-in supports CSV jobs only: "
					+ request.getContentType());
		}
		String externalId = request.getExternalIdFieldName();
		if (operation == OperationEnum.upsert) {
			if (externalId == null || externalId.isEmpty()) {
				throw new Refusal(AsyncExceptionCode.InvalidJob, "External ID was blank for " + object.name
						+ ". An External ID must be specified for upsert.");
			}
			Org.FieldDef field = object.getField(externalId);
			if (field == null || !(field.externalId || "id".equals(field.type))) {
				throw new Refusal(AsyncExceptionCode.InvalidJob, "Field name provided, " + externalId
						+ " is not an External ID or indexed field for " + object.name);
			}
			externalId = field.name;
		}
		JobInfo info = new JobInfo();
		info.setId(standin.getOrg().records.newId("750"));
		info.setOperation(operation);
		info.setObject(object.name);
		info.setCreatedById(standin.getOrg().user.id);
		info.setCreatedDate(now());
		info.setSystemModstamp(now());
		info.setState(JobStateEnum.Open);
		if (operation == OperationEnum.upsert) {
			info.setExternalIdFieldName(externalId);
		}
		info.setConcurrencyMode(request.getConcurrencyMode() != null ? request.getConcurrencyMode()
				: com.sforce.async.ConcurrencyMode.Parallel);
		info.setContentType(ContentType.CSV);
		info.setApiVersion(version);
		jobs.put(info.getId(), new Job(info));
		return info;
	}

	private JobInfo updateJob(Job job, JobInfo request) throws Refusal {

		JobStateEnum from = job.info.getState();
		JobStateEnum to = request.getState();
		if (to != JobStateEnum.Closed && to != JobStateEnum.Aborted) {
			throw new Refusal(AsyncExceptionCode.InvalidJobState, "Invalid state: " + to);
		}
		if (!(from == JobStateEnum.Open || (from == JobStateEnum.Closed && to == JobStateEnum.Aborted))) {
			throw new Refusal(AsyncExceptionCode.InvalidJobState, "Unable to change the state of a job from "
					+ from + " to " + to);
		}
		job.info.setState(to);
		job.info.setSystemModstamp(now());
		return job.info;
	}

	/**
	 * Adds a batch and applies it: each CSV row to the org's records, or the query.
	 */
	private BatchInfo createBatch(Job job, byte[] content) throws Refusal {

		if (job.info.getState() != JobStateEnum.Open) {
			throw new Refusal(AsyncExceptionCode.InvalidJobState, "Job " + job.info.getId() + " is not open: "
					+ job.info.getState());
		}
		Batch batch = new Batch();
		BatchInfo info = batch.info;
		info.setId(standin.getOrg().records.newId("751"));
		info.setJobId(job.info.getId());
		info.setCreatedDate(now());
		job.batches.put(info.getId(), batch);
		try {
			if (isQuery(job)) {
				query(job, batch, new String(content, StandardCharsets.UTF_8));
			} else {
				apply(job, batch, content);
			}
			// The state is set before createBatch returns, so a client never sees a batch Queued
			// or InProgress here. On Salesforce a new batch starts Queued and is processed later,
			// and the client polls until it is Completed or Failed.
			info.setState(BatchStateEnum.Completed);
		} catch (Refusal e) {
			info.setState(BatchStateEnum.Failed);
			info.setStateMessage(e.code + " : " + e.getMessage());
		}
		info.setSystemModstamp(now());
		JobInfo jobInfo = job.info;
		jobInfo.setNumberBatchesTotal(jobInfo.getNumberBatchesTotal() + 1);
		if (info.getState() == BatchStateEnum.Completed) {
			jobInfo.setNumberBatchesCompleted(jobInfo.getNumberBatchesCompleted() + 1);
		} else {
			jobInfo.setNumberBatchesFailed(jobInfo.getNumberBatchesFailed() + 1);
		}
		jobInfo.setNumberRecordsProcessed(jobInfo.getNumberRecordsProcessed() + info.getNumberRecordsProcessed());
		jobInfo.setNumberRecordsFailed(jobInfo.getNumberRecordsFailed() + info.getNumberRecordsFailed());
		jobInfo.setSystemModstamp(now());
		return info;
	}

	/** Applies a CSV batch row by row and keeps the result CSV. */
	private void apply(Job job, Batch batch, byte[] content) throws Refusal {

		List<List<String>> rows = new ArrayList<List<String>>();
		try {
			CSVReader reader = new CSVReader(new java.io.ByteArrayInputStream(content), "UTF-8");
			for (List<String> row = reader.nextRecord(); row != null; row = reader.nextRecord()) {
				rows.add(row);
			}
		} catch (IOException e) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Failed to read the CSV: " + e.getMessage());
		}
		if (rows.isEmpty() || rows.get(0).isEmpty() || (rows.get(0).size() == 1 && rows.get(0).get(0).isEmpty())) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Field names are missing in the header row");
		}
		// Only the number of data rows is checked against the limit. Salesforce also caps a
		// batch's size in bytes, which is not checked here.
		if (rows.size() - 1 > MAX_BATCH_ROWS) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Records in a single batch are limited to "
					+ MAX_BATCH_ROWS);
		}
		List<String> header = rows.get(0);
		StringBuilder csv = new StringBuilder("\"Id\",\"Success\",\"Created\",\"Error\"\n");
		int failed = 0;
		for (List<String> values : rows.subList(1, rows.size())) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.size(); i++) {
				row.put(header.get(i), i < values.size() ? values.get(i) : null);
			}
			Records.Result result = standin.getOrg().records.apply(job.info.getOperation().name(),
					job.info.getObject(), job.info.getExternalIdFieldName(), row);
			csv.append(quote(result.id)).append(',').append(quote(String.valueOf(result.success))).append(',')
					.append(quote(String.valueOf(result.created))).append(',').append(quote(result.error)).append('\n');
			failed += result.success ? 0 : 1;
		}
		batch.result = csv.toString().getBytes(StandardCharsets.UTF_8);
		batch.info.setNumberRecordsProcessed(rows.size() - 1);
		batch.info.setNumberRecordsFailed(failed);
	}

	/** Runs a query batch and keeps its rows as one result. */
	private void query(Job job, Batch batch, String soql) throws Refusal {

		Records.Query query;
		try {
			query = standin.getOrg().records.query(soql);
		} catch (Records.QueryException e) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Failed to process query: " + e.code + ": "
					+ e.getMessage());
		}
		if (!query.object.equals(job.info.getObject())) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Failed to process query: the query's object "
					+ query.object + " is not the job's object " + job.info.getObject());
		}
		StringBuilder csv = new StringBuilder();
		List<List<String>> lines = new ArrayList<List<String>>();
		lines.add(query.fields);
		lines.addAll(query.rows);
		for (List<String> line : lines) {
			for (int i = 0; i < line.size(); i++) {
				csv.append(i > 0 ? "," : "").append(quote(line.get(i)));
			}
			csv.append('\n');
		}
		// A query batch here always gets exactly one result id. Salesforce may split a large query
		// result into several results, each with its own id.
		batch.queryResults.put(standin.getOrg().records.newId("752"), csv.toString().getBytes(StandardCharsets.UTF_8));
		batch.info.setNumberRecordsProcessed(query.rows.size());
	}

	private static boolean isQuery(Job job) {

		return job.info.getOperation() == OperationEnum.query || job.info.getOperation() == OperationEnum.queryAll;
	}

	private Job job(String id) throws Refusal {

		Job job = jobs.get(id);
		if (job == null) {
			throw new Refusal(AsyncExceptionCode.InvalidJob, "Invalid job id: " + id);
		}
		return job;
	}

	private static Batch batch(Job job, String id) throws Refusal {

		Batch batch = job.batches.get(id);
		if (batch == null) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Invalid batch id: " + id);
		}
		return batch;
	}

	private static Batch finished(Batch batch) throws Refusal {

		if (batch.info.getState() != BatchStateEnum.Completed) {
			throw new Refusal(AsyncExceptionCode.InvalidBatch, "Batch not completed");
		}
		return batch;
	}

	private static String quote(String text) {

		return text == null ? "\"\"" : "\"" + text.replace("\"", "\"\"") + "\"";
	}

	private static Calendar now() {

		return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	}

	private static <T extends XMLizable> T read(T bean, InputStream in) throws Refusal {

		try {
			XmlInputStream xin = new XmlInputStream();
			xin.setInput(in, "UTF-8");
			bean.load(xin, new TypeMapper());
			return bean;
		} catch (Exception e) {
			throw new Refusal(AsyncExceptionCode.InvalidXml, "Failed to read the request: " + e);
		}
	}

	private static byte[] xml(String element, XMLizable bean) throws IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream(buffer, false);
		out.startDocument();
		out.setPrefix("", NAMESPACE);
		out.setPrefix("xsi", SoapHandler.XSI_NS);
		bean.write(new QName(NAMESPACE, element), out, new TypeMapper());
		out.endDocument();
		out.close();
		return buffer.toByteArray();
	}

	private static byte[] error(Refusal e) throws IOException {

		return xml("error", new AsyncApiException(e.getMessage(), e.code));
	}
}
