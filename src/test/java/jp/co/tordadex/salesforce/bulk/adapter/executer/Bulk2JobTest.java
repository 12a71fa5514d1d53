/*
 * Runs the Bulk API 2.0 settings files through ExampleRun against a fresh SalesforceStandin per
 * test and checks both what the operation logs and what it prints. run captures System.err into a
 * buffer and puts it before the printed output, so assertions can look at log lines such as job
 * creation, upload and close along with the result fields. rows pulls the result rows out of that
 * text. Several tests first run insert with NO_RESULT so that later update, upsert, delete or
 * query runs find records on the same instance.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The bulk put jobs and query on the 50.0 connection with api_type=bulk_api_2
 * (AbstractCollectOperationBulk2BaseExecuter, AbstractBulkQueryBulk2Executer), from the module component through the example, against the
 * Salesforce stand-in, with the example's settings and inputs.
 */
public class Bulk2JobTest {

	/** A run that doesn't wait for the job's results. */
	private static final String NO_RESULT = "operation.is_get_result=false";

	/**
	 * DOTALL and a reluctant group, so each row is matched on its own even when a value spans
	 * lines, as row 10 of the large insert does.
	 */
	private static final Pattern ROW = Pattern.compile("(?s)<row>(.*?)</row>");

	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	@Test
	public void insertJoinsEachRowToItsResultInOneMultipartRequest() throws Exception {
		String out = run("bulk500-bulk2-insert.properties");
		// The small insert sends job and data in one request; the large insert below must not.
		assertTrue(out, out.contains("with its data (multipart request)"));
		// Five input rows: three succeed and two fail, and each result row lines up with its input
		// row.
		assertTrue(out, out.contains("get_result_success_count = 3\nget_result_error_count = 2"));
		List<String> rows = rows(out);
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("<column>Acme \"Two\"</column>.*<column>1</column>.*"
				+ "<column>001\\w{15}</column><column>true</column><column>true</column><column null=\"true\"/>"));
		assertTrue(rows.get(2), rows.get(2).endsWith("<column>3</column><column null=\"true\"/><column null=\"true\"/>"
				+ "<column null=\"true\"/><column></column><column>false</column><column>false</column>"
				+ "<column>REQUIRED_FIELD_MISSING:Required fields are missing: [Name]:Name --</column>"));
		assertTrue(rows.get(3), rows.get(3).contains("<column>INVALID_TYPE_ON_FIELD_IN_RECORD:"));
		assertTrue(rows.get(4), rows.get(4).matches("<column>Umbrella, Inc.</column>.*<column>true</column><column>true</column>.*"));
	}

	@Test
	public void largeInsertCreatesUploadsAndClosesTheJob() throws Exception {
		String out = run("bulk500-bulk2-insert-large.properties");
		// The backreference requires the same job id in the create, upload and close log lines.
		assertTrue(out, out.matches("(?s).*Created job (\\w+)\\.\n.*Uploaded the data of job \\1\\.\n.*Closed job \\1\\..*"));
		assertFalse(out, out.contains("(multipart request)"));
		assertTrue(out, out.contains("get_result_success_count = 360\nget_result_error_count = 0"));
		List<String> rows = rows(out);
		// One result row per input row, 360 of them.
		assertEquals(360, rows.size());
		assertTrue(rows.get(9), rows.get(9).matches("(?s)<column>Large Account 010</column>.*\nSecond line of row 010.</column>"
				+ "<column>10</column>.*<column>001\\w{15}</column><column>true</column><column>true</column>.*"));
	}

	@Test
	public void updateChangesTheRecordsOfTheIds() throws Exception {
		run("bulk500-bulk2-insert.properties", NO_RESULT);
		String out = run("bulk500-bulk2-update.properties");
		assertTrue(out, out.contains("get_result_success_count = 3\nget_result_error_count = 1"));
		List<String> rows = rows(out);
		// The group and its backreference require the result's id to equal the input row's Id.
		assertTrue(rows.get(1), rows.get(1).matches("<column>(0015j0000000003AAA)</column><column>Globex</column>"
				+ "<column>#N/A</column><column>2</column>.*<column>\\1</column><column>true</column><column>false</column>.*"));
		assertTrue(rows.get(2), rows.get(2).contains("<column>INVALID_CROSS_REFERENCE_KEY:invalid cross reference id:--</column>"));
	}

	@Test
	public void upsertCountsCreatedAndUpdatedRecords() throws Exception {
		run("bulk500-bulk2-insert.properties", NO_RESULT);
		String out = run("bulk500-bulk2-upsert.properties");
		assertTrue(out, out.contains("get_result_success_count = 3\nget_result_created_count = 1\n"
				+ "get_result_updated_count = 2\nget_result_error_count = 1"));
		assertTrue(out, rows(out).get(0).contains("<column>0015j0000000002AAA</column><column>true</column><column>false</column>"));
	}

	@Test
	public void deleteMovesToTheRecycleBinAndHardDeleteRemovesForGood() throws Exception {
		run("bulk500-bulk2-insert.properties", NO_RESULT);
		// Delete leaves the record in the recycle bin, so the hard delete then succeeds for one id
		// and reports the other as already deleted.
		run("bulk500-bulk2-delete.properties", NO_RESULT);
		String out = run("bulk500-bulk2-hard-delete.properties");
		assertTrue(out, out.contains("get_result_success_count = 1\nget_result_error_count = 1"));
		assertTrue(out, rows(out).get(0).contains("<column>0015j0000000005AAA</column><column>true</column>"));
		assertTrue(out, rows(out).get(1).contains("<column>ENTITY_IS_DELETED:entity is deleted:--</column>"));

		// The same hard delete again: the record is now gone for good, so its id is an invalid
		// reference.
		out = run("bulk500-bulk2-hard-delete.properties");
		assertTrue(out, rows(out).get(0).contains("<column>INVALID_CROSS_REFERENCE_KEY:invalid cross reference id:--</column>"));
	}

	@Test
	public void queryWritesEveryResultPageToTheFile() throws Exception {
		// Loads the records the query reads: 3 from insert, 360 from insert-large and 1 created by
		// upsert, 364 in all; update only changes existing ones.
		for (String job : new String[] {"insert", "insert-large", "update", "upsert"}) {
			run("bulk500-bulk2-" + job + ".properties", NO_RESULT);
		}
		File file = File.createTempFile("bulk2-query", ".csv");
		file.deleteOnExit();
		// Sends the query's output to a temporary file instead of the settings file's own path.
		String out = run("bulk500-bulk2-query.properties", "operation.file=" + file.getPath());
		assertTrue(out, out.contains("number_records_processed = 364\n"));
		assertTrue(out, out.contains("query_result_count = 2\n"));
		assertTrue(out, out.contains("state = JobComplete\n"));

		// Limit -1 keeps the empty string after the final CRLF, and the bytes are decoded as
		// Shift_JIS so the Japanese value compares.
		List<String> lines = Arrays.asList(new String(Files.readAllBytes(file.toPath()), Charset.forName("Shift_JIS"))
				.split("\r\n", -1));
		// 366 lines: the header, 364 records and the empty string after the last line break.
		assertEquals(366, lines.size());
		assertEquals("\"Id\",\"Name\",\"AccountCode__c\",\"NumberOfEmployees\"", lines.get(0));
		assertEquals("", lines.get(365));
		assertTrue(lines.contains("\"0015j0000000002AAA\",\"Acme Upserted\",\"B2-ACME\",\"140\""));
		assertTrue(lines.contains("\"0015j0000000005AAA\",\"Umbrella Corp\",\"B2-UMBRELLA\",\"9100\""));
		// Index 364 is the last record line, just before the trailing empty string.
		assertTrue(out, lines.get(364).matches("\"001\\w{15}\",\"新規商事 株式会社\",\"B2-UPSERT-1\",\"10\""));
	}

	@Test
	public void rowsWithoutAResultLineTakeTheJobsErrorAndEqualRowsTakeTheirResultsInTurn() throws Exception {
		// Renaming the third schema column to a field the object lacks fails the whole job, so
		// rows without a result line of their own take the job's error.
		String out = run("bulk500-bulk2-insert.properties", "operation.schema.2.column_api=Foo__c");
		assertTrue(out, out.contains("get_result_success_count = 0\nget_result_error_count = 5"));
		for (String row : rows(out)) {
			assertTrue(row, row.endsWith("<column>false</column><column>false</column>"
					+ "<column>InvalidBatch : Field name not found : Foo__c</column>"));
		}

		File input = File.createTempFile("bulk2-twice", ".xml");
		input.deleteOnExit();
		// Two equal rows: the first takes the first matching result and the second the next, which
		// is the duplicate error on AccountCode__c.
		String row = "<row><column>Twice</column><column>B2-TWICE</column><column>1</column></row>";
		Files.write(input.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table>" + row + row + "</table>")
				.getBytes("UTF-8"));
		// The override replaces the settings file's input with this two-row file.
		out = run("bulk500-bulk2-insert.properties", "input=" + input.getPath());
		List<String> rows = rows(out);
		assertTrue(out, rows.get(0).contains("<column>true</column><column>true</column><column null=\"true\"/>"));
		assertTrue(out, rows.get(1).matches(".*<column>false</column><column>false</column><column>DUPLICATE_VALUE:"
				+ "duplicate value found: AccountCode__c duplicates value on record with id: 001\\w{15}:--</column>"));
	}

	@Test
	public void mistakesGiveTheirMessages() throws Exception {
		// Each override breaks one setting, and the run reports the matching
		// operation_error_message in its output.
		String out = run("bulk500-bulk2-update.properties", "operation.schema.0.column_api=AccountNumber");
		assertTrue(out, out.contains("operation_error_message = The schema must contain the Id column."));
		out = run("bulk500-bulk2-upsert.properties", "operation.externalId=AccountNumber");
		assertTrue(out, out.contains("operation_error_message = The schema must contain the external ID field AccountNumber."));
		out = run("bulk500-bulk2-query.properties", "operation.soql=SELECT Foo FROM Account");
		assertTrue(out, out.contains("operation_error_message = No such column 'Foo' on entity 'Account'."));
		assertTrue(out, out.contains("operation_api_exception_code = INVALID_FIELD\n"));
	}

	/**
	 * Runs the example on a settings file of stubs/example (the overrides may name another input).
	 *
	 * @return the log, then what the example printed
	 */
	private String run(String settingsName, String... overrides) throws Exception {
		// Redirects System.err to a UTF-8 buffer for the run and restores it in finally, even when
		// the run throws, so later tests log as usual.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			String out = ExampleRun.run(standin, settingsName, overrides);
			// Log first, then the printed output; rows therefore scans both.
			return new String(log.toByteArray(), "UTF-8") + out;
		} finally {
			System.setErr(err);
		}
	}

	/** The rows of the RESULT the example printed, without their row tags. */
	private static List<String> rows(String out) {
		// Collects the inner text of every row element in order; output without rows gives an
		// empty list.
		List<String> rows = new ArrayList<String>();
		Matcher m = ROW.matcher(out);
		while (m.find()) {
			rows.add(m.group(1));
		}
		return rows;
	}
}
