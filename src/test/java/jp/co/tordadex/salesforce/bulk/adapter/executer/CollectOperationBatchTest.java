/*
 * Drives bulk_put_insert on an InMemoryBulk400Resource that records the jobs, CSV batches and
 * state changes the operation sends, and replays batch results and states a test puts in. Each
 * test builds settings with config and schema, the Salesforce objects with object and field, and
 * input rows that table turns into table XML. run registers the resource, builds the operation
 * from its factory and executes it. The results are read back from the returned map, whose RESULT
 * value rows turns into lists of column values, and from the resource's manager.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.ConcurrencyMode;
import com.sforce.async.ContentType;
import com.sforce.async.OperationEnum;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulkAdapterBulkInsertOperationFactory;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

import org.junit.Test;

/**
 * How the bulk put operations (here bulk_put_insert on a 40.0 connection) turn their input rows
 * into a Bulk API job and CSV batches, and match the batch results back to the rows
 * (AbstractCollectOperationBaseExecuter).
 */
public class CollectOperationBatchTest {

	/**
	 * Header of the CSV batch results that csv builds for batchResults.
	 */
	private static final String[] RESULT_HEADER = {"Id", "Success", "Created", "Error"};

	@Test
	public void rowsAreSentInBatchesOfTheBatchSize() throws Exception {
		InMemoryBulk400Resource resource = resource(object("Account"));
		// Batch size 3 over 7 rows gives batches of 3, 3 and 1.
		OperationConfiguration config = config("Account", "3", schema("Name", "string", "Phone", "phone"));
		// Overrides the dont_close that config starts with.
		config.setValue("after_job_state", "do_close");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 1; i <= 7; i++) {
			rows.add(new Object[]{"Name " + i, "0" + i});
		}

		Map<?, ?> out = run(resource, config, new OperationContext(), rows);

		InMemoryBulk400Resource.Manager sf = resource.manager();
		assertEquals(1, sf.createdJobs.size());
		// One job for all seven rows: insert on Account as CSV, Parallel from config's
		// concurrency_mode parallel.
		assertEquals("Account", sf.createdJobs.get(0).getObject());
		assertEquals(OperationEnum.insert, sf.createdJobs.get(0).getOperation());
		assertEquals(ContentType.CSV, sf.createdJobs.get(0).getContentType());
		assertEquals(ConcurrencyMode.Parallel, sf.createdJobs.get(0).getConcurrencyMode());
		// Every batch carries the header; the last takes the rest.
		assertEquals(Arrays.asList(
				"Name,Phone\n\"Name 1\",\"01\"\n\"Name 2\",\"02\"\n\"Name 3\",\"03\"\n",
				"Name,Phone\n\"Name 4\",\"04\"\n\"Name 5\",\"05\"\n\"Name 6\",\"06\"\n",
				"Name,Phone\n\"Name 7\",\"07\"\n"), sf.batches);
		assertEquals(7, out.get("read_count"));
		assertEquals(3, out.get("created_batch_count"));
		assertEquals("750J00000000001", out.get("job_id"));
		// do_close closes the job once its batches are in.
		assertEquals(Collections.singletonList("750J00000000001:Closed"), sf.stateChanges);
		// is_get_result is false in config, so RESULT has no rows.
		assertEquals(0, rows(out.get("RESULT")).size());

		// No input: no job, no batch.
		InMemoryBulk400Resource empty = resource(object("Account"));
		// Same settings, empty input, on a fresh resource.
		out = run(empty, config, new OperationContext(), new ArrayList<Object[]>());
		assertEquals(0, empty.manager().createdJobs.size());
		assertEquals(0, empty.manager().batches.size());
		assertEquals(0, out.get("read_count"));
		assertEquals(0, out.get("created_batch_count"));
		// job_id is left out of the output when no job was created.
		assertFalse(out.containsKey("job_id"));
		assertEquals(0, empty.manager().stateChanges.size());
	}

	@Test
	public void aBatchIsSentBeforeItWouldPassTenMillionBytes() throws Exception {
		InMemoryBulk400Resource resource = resource(object("Account"));
		// The batch size of 10,000 rows is never reached here, so only the byte limit splits the
		// batches.
		OperationConfiguration config = config("Account", "10000", schema("Description", "textarea"));
		// 900,000 characters of 3 bytes each in UTF-8: three rows fit in a batch; a fourth would
		// pass 10,000,000 bytes, though not 10,000,000 characters.
		char[] text = new char[900000];
		Arrays.fill(text, '\u3042');
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < 4; i++) {
			rows.add(new Object[]{new String(text)});
		}

		// The operation logs every value it reads: keep these out of the test output.
		PrintStream err = System.err;
		// Only the context is built while System.err discards everything; err comes back in
		// finally even if construction throws.
		OperationContext context;
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
			}
		}));
		try {
			context = new OperationContext();
		} finally {
			System.setErr(err);
		}
		Map<?, ?> out = run(resource, config, context, rows);

		List<String> batches = resource.manager().batches;
		assertEquals(2, batches.size());
		// The header "Description" plus newline is 12 bytes; each row is 900,000 three-byte
		// characters plus two quotes and a newline, 2,700,003 bytes. Three rows make 8,100,021
		// bytes; a fourth would make 10,800,024, past 10,000,000, so it opens the second batch.
		assertEquals(12 + 3 * 2700003, batches.get(0).getBytes("UTF-8").length);
		assertEquals(12 + 2700003, batches.get(1).getBytes("UTF-8").length);
		// The second batch repeats the header before the fourth row.
		assertTrue(batches.get(1).startsWith("Description\n\"\u3042"));
		assertEquals(4, out.get("read_count"));
		assertEquals(2, out.get("created_batch_count"));
	}

	@Test
	public void relationshipColumnsAreSentByExternalId() throws Exception {
		// Contact's AccountId refers to Account and OwnerId to User; Account has the Code__c field
		// used as external key.
		SObjectStructure contact = object("Contact", field("AccountId", "Account"), field("OwnerId", "User"));
		SObjectStructure account = object("Account", field("Code__c"));
		String[] relationshipColumns = {"column_relationship_base_column_api_name", "column_relationship_name",
				"column_relationship_object_api_name", "column_relationship_external_key_api"};

		InMemoryBulk400Resource resource = resource(contact, account, object("User"));
		OperationConfiguration config = config("Contact", "2000", schema("LastName", "string", "AccountId", "reference"));
		// AccountId is sent through Account.Code__c; the OwnerId row has no external key.
		config.setTable("relationship", new Configuration.Table(relationshipColumns, new String[][]{
				{"AccountId", "Account", "Account", "Account.Code__c"},
				{"OwnerId", "Owner", "User", ""}}));
		run(resource, config, new OperationContext(), Arrays.asList(new Object[]{"Smith", "A-1"}, new Object[]{"Jones", null}));

		// The header puts Account.Code__c before AccountId. The input's AccountId value goes under
		// Account.Code__c while AccountId stays empty, and a null value is written as nothing, not
		// as empty quotes. OwnerId, not in the schema, adds no column.
		assertEquals(Collections.singletonList("LastName,Account.Code__c,AccountId\n\"Smith\",\"A-1\",\n\"Jones\",,\n"),
				resource.manager().batches);

		// The external key must be a field of the relationship's object ...
		config.setTable("relationship", new Configuration.Table(relationshipColumns, new String[][]{
				{"AccountId", "Account", "Account", "Contact.Email"}}));
		// A fresh resource each time, so assertRejected can check that no job was created.
		assertRejected(resource(contact, account, object("User")), config, OperationConst.MSG_INVALID_RELATIONSHIP_PARAM());
		// ... and that object must exist.
		config.setTable("relationship", new Configuration.Table(relationshipColumns, new String[][]{
				{"AccountId", "Partner", "Partner__c", "Partner__c.Code__c"}}));
		assertRejected(resource(contact, account, object("User")), config,
				OperationConst.MSG_INVALID_RELATIONSHIP_OBJECT_PARAM() + " Partner__c");
	}

	@Test
	public void batchResultsAreMatchedToTheirRows() throws Exception {
		InMemoryBulk400Resource resource = resource(object("Account"));
		// Batch size 2 over 5 rows gives three batches: A and B, then C and the row without a
		// name, then E alone.
		OperationConfiguration config = config("Account", "2", schema("Name", "string", "Phone", "phone"));
		config.setValue("is_get_result", "true");
		config.setValue("wait_for_start_watch", "3");
		config.setValue("watch_interval", "10");
		config.setValue("is_get_err_result", "false");
		InMemoryBulk400Resource.Manager sf = resource.manager();
		// Results are keyed by batch index, each listing its batch's records in row order.
		sf.batchResults.put(0, csv(RESULT_HEADER, new String[]{"001A", "true", "true", ""}, new String[]{"001B", "true", "true", ""}));
		sf.batchResults.put(1, csv(RESULT_HEADER, new String[]{"001C", "true", "true", ""},
				new String[]{"", "false", "false", "REQUIRED_FIELD_MISSING:Required fields are missing: [Name]:Name --"}));
		// The third batch failed as a whole: it has no record results.
		BatchInfo failed = new BatchInfo();
		failed.setState(BatchStateEnum.Failed);
		failed.setStateMessage("InvalidBatch : Field name not found : Phone");
		sf.batchStates.put(2, failed);

		Map<?, ?> out = run(resource, config, new OperationContext(), Arrays.asList(
				new Object[]{"A", "1"}, new Object[]{"B", "2"}, new Object[]{"C", "3"}, new Object[]{null, "4"}, new Object[]{"E", "5"}));

		List<List<Object>> result = rows(out.get("RESULT"));
		assertEquals(5, result.size());
		// Input values, row number, batch id, batch state, batch message, record id, success, created, error.
		assertEquals(Arrays.asList("A", "1", "1", "751B00000000000", "Completed", null, "001A", "true", "true", null), result.get(0));
		assertEquals(Arrays.asList("B", "2", "2", "751B00000000000", "Completed", null, "001B", "true", "true", null), result.get(1));
		assertEquals(Arrays.asList("C", "3", "3", "751B00000000001", "Completed", null, "001C", "true", "true", null), result.get(2));
		// The empty Id and empty error in the CSV come back as null.
		assertEquals(Arrays.asList(null, "4", "4", "751B00000000001", "Completed", null, null, "false", "false",
				"REQUIRED_FIELD_MISSING:Required fields are missing: [Name]:Name --"), result.get(3));
		// The failed batch's message fills both the batch message and the row's error column, and
		// the row gets no record id.
		assertEquals(Arrays.asList("E", "5", "5", "751B00000000002", "Failed", "InvalidBatch : Field name not found : Phone",
				null, "false", "false", "InvalidBatch : Field name not found : Phone"), result.get(4));
		// Success 3 for A, B and C; errors 2 for the row without a name and the row of the failed
		// batch.
		assertEquals(3, out.get("get_result_success_count"));
		assertEquals(2, out.get("get_result_error_count"));
	}

	/**
	 * Expects an OperationException carrying this operation_error_message in its result, and
	 * checks that no job was created before the rejection.
	 */
	private static void assertRejected(InMemoryBulk400Resource resource, OperationConfiguration config, String message) throws Exception {
		try {
			run(resource, config, new OperationContext(), Collections.singletonList(new Object[]{"Smith", "A-1"}));
			fail("accepted, expected: " + message);
		} catch (OperationException e) {
			assertEquals(message, ((Map<?, ?>) e.getResult()).get("operation_error_message"));
		}
		assertEquals(0, resource.manager().createdJobs.size());
	}

	/** Runs bulk_put_insert as the host does: the operation from its factory, the connection by name. */
	static Map<?, ?> run(InMemoryBulk400Resource resource, OperationConfiguration config, OperationContext context,
			List<Object[]> rows) throws Exception {
		// Registers the resource in the context under sf and points the resource setting at that
		// name; the rows go in as table XML under main_data.
		context.addResource("sf", resource);
		config.setValue("resource", "sf");
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("main_data", table(rows));
		return new SalesforceBulkAdapterBulkInsertOperationFactory().createOperation(config, context).execute(input);
	}

	static InMemoryBulk400Resource resource(SObjectStructure... objects) throws Exception {
		InMemoryBulk400Resource resource = new InMemoryBulk400Resource();
		for (SObjectStructure object : objects) {
			resource.manager().describe(object);
		}
		return resource;
	}

	/** The settings of a put operation, with the values the settings screen starts with. */
	static OperationConfiguration config(String table, String batchSize, Configuration.Table schema) {
		OperationConfiguration config = new OperationConfiguration();
		config.setValue("table", table);
		config.setValue("bulk_batch_size", batchSize);
		config.setValue("element_type", "api");
		config.setTable("schema", schema);
		config.setValue("is_get_result", "false");
		config.setValue("concurrency_mode", "parallel");
		config.setValue("after_job_state", "dont_close");
		config.setValue("externalId", "");
		config.setValue("replace_null", "false");
		config.setValue("is_hard_delete", "false");
		return config;
	}

	/** A schema table: API name and type pairs. */
	static Configuration.Table schema(String... apiAndType) {
		// Pairs of API name and type become rows of API name, a label made from the name plus "
		// label", and type; schema("Name", "string") gives {Name, Name label, string}. With an odd
		// count, the last argument is dropped by the integer division.
		String[][] rows = new String[apiAndType.length / 2][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[]{apiAndType[2 * i], apiAndType[2 * i] + " label", apiAndType[2 * i + 1]};
		}
		return new Configuration.Table(new String[]{"column_api", "column_label", "column_type"}, rows);
	}

	static SObjectStructure object(String name, FieldStructure... fields) {
		SObjectStructure object = new SObjectStructure();
		object.setObjectName(name);
		for (FieldStructure field : fields) {
			// Fields are stored under the upper-cased name.
			object.putFields(field.getName().toUpperCase(), field);
		}
		return object;
	}

	static FieldStructure field(String name, String... referenceTos) {
		FieldStructure field = new FieldStructure();
		field.setName(name);
		// Reference targets are set only when given, so a plain field keeps what a new
		// FieldStructure has.
		if (referenceTos.length > 0) {
			field.setReferenceTos(referenceTos);
		}
		return field;
	}

	/** The input rows as the host hands them over: table XML. */
	static Object table(List<Object[]> rows) {
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[0], false);
		builder.startConstruction();
		// Each Object[] is one row, its values written in order as columns.
		for (Object[] row : rows) {
			builder.startRow();
			for (Object value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}

	static List<List<Object>> rows(Object table) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		TableRowIterator it = DataParserFactory.newTableRowIterator(table);
		while (it.hasNext()) {
			// Each row's column values, in order, as a fixed-size list.
			rows.add(Arrays.asList(it.next().getColumnValues()));
		}
		return rows;
	}

	/**
	 * Every value is quoted, empty ones as two quotes, with a newline after each record; {"001A",
	 * "true", "true", ""} gives "001A","true","true","" and a newline.
	 */
	private static String csv(String[]... records) {
		StringBuilder sb = new StringBuilder();
		for (String[] record : records) {
			for (int i = 0; i < record.length; i++) {
				sb.append(i == 0 ? "" : ",").append('"').append(record[i]).append('"');
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
