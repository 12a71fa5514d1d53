/*
 * Drives the create_batch operation end to end through
 * SalesforceBulkAdapterCreateBatchOperationFactory against an InMemoryBulk400Resource, whose
 * manager records each batch body and job call in memory. Each test presets the manager's jobInfo,
 * which getJobInfo then answers. It builds a configuration with a batch size of 2 and a schema
 * table, and feeds rows as main_data through run. A rejection is checked in two ways: the
 * operation_error_message in the OperationException result must equal the message LogWriter builds
 * from the same key, and no batch may have been recorded.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.fw.LoggingContext;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.sforce.async.ContentType;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.OperationEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulkAdapterCreateBatchOperationFactory;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;

import org.junit.Test;

/**
 * The create_batch operation on a 40.0 connection: which jobs it adds batches to, and how its
 * input rows become CSV batches of that job (AbstractCreateBatchExecuter).
 */
public class CreateBatchExecuterTest {

	@Test
	public void rowsAreAddedToTheJobInBatchesOfTheBatchSize() throws Exception {
		InMemoryBulk400Resource resource = CollectOperationBatchTest.resource(CollectOperationBatchTest.object("Account"));
		// A preset open CSV insert job on Account makes the operation add batches to that existing
		// job, so no job is created and no state is changed, as the two size checks below confirm.
		resource.manager().jobInfo = job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.insert, null);

		Map<?, ?> out = run(resource, config("Account", CollectOperationBatchTest.schema("Name", "string", "Phone", "phone")),
				Arrays.asList(new Object[]{"A", "1"}, new Object[]{"B", null}, new Object[]{"C \"c\"", "3"}));

		// With bulk_batch_size 2, three rows split into 2 + 1. Each batch repeats the header of
		// column_api names and quotes every value. Inner quotes are doubled, so C "c" becomes "C
		// ""c""". A null Phone is written as an empty field with no quotes.
		assertEquals(Arrays.asList("Name,Phone\n\"A\",\"1\"\n\"B\",\n", "Name,Phone\n\"C \"\"c\"\"\",\"3\"\n"), resource.manager().batches);
		assertEquals(0, resource.manager().createdJobs.size());
		assertEquals(0, resource.manager().stateChanges.size());
		// The output carries the job id from the configuration, the rows read (3) and the batches
		// made (2).
		assertEquals("750J0000000000X", out.get("job_id"));
		assertEquals(3, out.get("read_count"));
		assertEquals(2, out.get("created_batch_count"));
		// One RESULT row per batch: id, state, state message, created date, rows in the batch.
		List<List<Object>> result = CollectOperationBatchTest.rows(out.get("RESULT"));
		assertEquals(2, result.size());
		// Batch ids follow the manager's batch index, 0 then 1. The state is the Queued state the
		// manager returns, and there is no state message.
		assertEquals(Arrays.asList("751B00000000000", "Queued", null), result.get(0).subList(0, 3));
		// The count is a string: 2 rows in the first batch, then 1.
		assertEquals("2", result.get(0).get(4));
		assertEquals(Arrays.asList("751B00000000001", "Queued", null), result.get(1).subList(0, 3));
		assertEquals("1", result.get(1).get(4));
	}

	@Test
	public void aJobThatCannotTakeTheRowsIsRejected() throws Exception {
		Configuration.Table nameAndPhone = CollectOperationBatchTest.schema("Name", "string", "Phone", "phone");
		Configuration.Table idAndName = CollectOperationBatchTest.schema("Id", "id", "Name", "string");
		Configuration.Table idOnly = CollectOperationBatchTest.schema("Id", "id");

		// Each case keeps everything else valid and breaks one rule. A Closed job fails the
		// open-state check, and the state name is the message parameter.
		assertRejected(job(JobStateEnum.Closed, ContentType.CSV, "Account", OperationEnum.insert, null), nameAndPhone,
				"error.job.state.not.open", "Closed");
		// An XML job is refused before the schema is looked at, with no message parameter.
		assertRejected(job(JobStateEnum.Open, ContentType.XML, "Account", OperationEnum.insert, null), nameAndPhone,
				"error.job.content.not.csv");
		// A job on Contact does not match the configured Account table, and the job's object is
		// the message parameter.
		assertRejected(job(JobStateEnum.Open, ContentType.CSV, "Contact", OperationEnum.insert, null), nameAndPhone,
				"error.notmatch.table.with.job", "Contact");
		// update: the rows need an Id and something to update
		assertRejected(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.update, null), nameAndPhone,
				"error.schema.not.exist.id");
		// An Id alone leaves nothing to update, so this is refused although the Id rule is met.
		assertRejected(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.update, null), idOnly,
				"error.not.exist.update.column");
		// upsert: the rows need the job's external id field
		assertRejected(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.upsert, "Code__c"), nameAndPhone,
				"error.schema.not.exist.externalid", "Code__c");
		// delete: the rows hold the Id only
		assertRejected(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.delete, null), idAndName,
				"error.schema.not.only.id");

		// The same rules let these through (the external id field is matched ignoring case).
		assertAccepted(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.upsert, "Code__c"),
				CollectOperationBatchTest.schema("CODE__C", "string", "Name", "string"));
		// Id plus one more column satisfies both update rules, and an Id-only schema satisfies
		// delete.
		assertAccepted(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.update, null), idAndName);
		assertAccepted(job(JobStateEnum.Open, ContentType.CSV, "Account", OperationEnum.delete, null), idOnly);
	}

	/**
	 * Runs one row with a value per schema column against a fresh resource whose getJobInfo
	 * answers job, and expects exactly the message LogWriter builds for key and params. The final
	 * size check shows the rejection came before any batch was sent.
	 */
	private static void assertRejected(JobInfo job, Configuration.Table schema, String key, String... params) throws Exception {
		InMemoryBulk400Resource resource = CollectOperationBatchTest.resource(CollectOperationBatchTest.object("Account"));
		resource.manager().jobInfo = job;
		// Building the expected text from the same key and parameters keeps the check independent
		// of the message wording.
		String expected = new LogWriter(new LoggingContext()).getMessage(key, params);
		try {
			run(resource, config("Account", schema), rowsFor(schema));
			fail("a batch was added to a job of " + job.getOperation() + ", expected: " + expected);
		} catch (OperationException e) {
			// The message travels in the exception's result map, not as the exception's own
			// message.
			assertEquals(expected, ((Map<?, ?>) e.getResult()).get("operation_error_message"));
		}
		assertEquals(0, resource.manager().batches.size());
	}

	/**
	 * Does the same run as assertRejected but expects exactly one batch. Its first line must be
	 * the schema's column_api names joined by commas, in schema order. For the upsert case that
	 * header is CODE__C,Name, the schema's spelling rather than the job's Code__c.
	 */
	private static void assertAccepted(JobInfo job, Configuration.Table schema) throws Exception {
		InMemoryBulk400Resource resource = CollectOperationBatchTest.resource(CollectOperationBatchTest.object("Account"));
		resource.manager().jobInfo = job;
		run(resource, config("Account", schema), rowsFor(schema));
		assertEquals(1, resource.manager().batches.size());
		StringBuilder header = new StringBuilder();
		for (int i = 0; i < schema.getRowCount(); i++) {
			header.append(i == 0 ? "" : ",").append(schema.getValue(i, "column_api"));
		}
		assertTrue(resource.manager().batches.get(0).startsWith(header + "\n"));
	}

	/**
	 * Builds one row of string values v0, v1, … with one value per column, for example v0,v1 for a
	 * two-column schema, which gives a single batch.
	 */
	private static List<Object[]> rowsFor(Configuration.Table schema) {
		Object[] row = new Object[schema.getRowCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = "v" + i;
		}
		return Collections.singletonList(row);
	}

	/**
	 * Builds the JobInfo that getJobInfo will answer. Its id equals the job_id every config
	 * carries, and externalId is null except in the upsert cases.
	 */
	private static JobInfo job(JobStateEnum state, ContentType contentType, String object, OperationEnum operation, String externalId) {
		JobInfo job = new JobInfo();
		job.setId("750J0000000000X");
		job.setState(state);
		job.setContentType(contentType);
		job.setObject(object);
		job.setOperation(operation);
		job.setExternalIdFieldName(externalId);
		return job;
	}

	/**
	 * Batch size 2 is what splits three rows into two batches in the first test. With replace_null
	 * false, a null is written as an empty field, as that test expects.
	 */
	private static OperationConfiguration config(String table, Configuration.Table schema) {
		OperationConfiguration config = new OperationConfiguration();
		config.setValue("table", table);
		config.setValue("job_id", "750J0000000000X");
		config.setValue("bulk_batch_size", "2");
		config.setValue("element_type", "api");
		config.setTable("schema", schema);
		config.setValue("replace_null", "false");
		return config;
	}

	/**
	 * Registers the resource under the name sf and points the configuration's resource setting at
	 * it. It then wraps the rows as main_data and returns the operation's output map. Any
	 * OperationException reaches the caller unchanged.
	 */
	private static Map<?, ?> run(InMemoryBulk400Resource resource, OperationConfiguration config, List<Object[]> rows) throws Exception {
		OperationContext context = new OperationContext();
		context.addResource("sf", resource);
		config.setValue("resource", "sf");
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("main_data", CollectOperationBatchTest.table(rows));
		return new SalesforceBulkAdapterCreateBatchOperationFactory().createOperation(config, context).execute(input);
	}
}
